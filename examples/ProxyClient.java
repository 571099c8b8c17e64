/*
 * The agent proxy's host example: a tiny non-Java agent. It asks the proxy over ZeroMQ, on
 * localhost, for the business-transaction info of one request and prints the reply; with a second
 * endpoint it also publishes one custom metric, as the agents report without awaiting a reply.
 *
 * The messages are those of src/main/proto/php_agent.proto, written here field by field as a
 * non-Java agent writes them: ReqMessage { type = BT_INFO, btInfoRequest { requestID, messageID,
 * btIdentifier { type = REGISTERED, btID } } } and ASyncMessage { type = CUSTOM_METRIC,
 * customMetric { name, value } }.
 *
 * Run it (from the project's root, after `mvn -B package`, with the proxy listening):
 *     java -cp target/fenvetra-agent-1.0-SNAPSHOT.jar examples/ProxyClient.java \
 *         tcp://127.0.0.1:<request port> [tcp://127.0.0.1:<publish port>]
 */
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.UnknownFieldSet;
import org.zeromq.ZMQ;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ProxyClient
{
    public static void main(String[] args) throws IOException
    {
        String requestEndpoint = args.length > 0 ? args[0] : "tcp://127.0.0.1:5555";
        ZMQ.Context context = ZMQ.context(1);

        if (args.length > 1)
        {
            ZMQ.Socket publisher = context.socket(ZMQ.PUB);
            publisher.connect(args[1]);
            sleep(500); // let the subscription reach the publisher
            byte[] metric = message(out -> {
                out.writeString(1, "Custom Metrics|example|requests");
                out.writeInt64(2, 1);
            });
            publisher.send(message(out -> {
                out.writeEnum(1, 6);          // CUSTOM_METRIC
                out.writeByteArray(7, metric); // customMetric
            }), 0);
            System.out.println("ProxyClient: published a custom metric to " + args[1]);
            publisher.close();
        }

        byte[] identifier = message(out -> {
            out.writeEnum(1, 1);   // REGISTERED
            out.writeInt64(2, 1);  // btID
        });
        byte[] btInfoRequest = message(out -> {
            out.writeInt64(1, 1);  // requestID
            out.writeInt32(2, 1);  // messageID
            out.writeByteArray(3, identifier);
        });
        byte[] request = message(out -> {
            out.writeEnum(1, 1);   // BT_INFO
            out.writeByteArray(2, btInfoRequest);
        });

        ZMQ.Socket socket = context.socket(ZMQ.REQ);
        socket.setReceiveTimeOut(10000);
        socket.connect(requestEndpoint);
        socket.send(request, 0);
        System.out.println("ProxyClient: sent a BT info request to " + requestEndpoint);
        byte[] reply = socket.recv(0);
        if (reply == null)
        {
            System.out.println("ProxyClient: no reply within 10 s");
        }
        else
        {
            System.out.println("ProxyClient: reply (field number: value; 2 = btInfoResponse):");
            System.out.print(UnknownFieldSet.parseFrom(reply));
        }
        socket.close();
        context.term();
    }

    interface Fields
    {
        void write(CodedOutputStream out) throws IOException;
    }

    private static byte[] message(Fields fields) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        fields.write(out);
        out.flush();
        return bytes.toByteArray();
    }

    private static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
