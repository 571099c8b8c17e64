package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;
import org.junit.jupiter.api.Test;
import org.zeromq.ZMQ;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * A non-Java agent's requests through the proxy's request loop, wired as ZmqProxyServer.start wires it
 * (ROUTER socket, ResponseForwarder, WorkerConnector, AgentProxyService in the proxy node's kernel), in
 * a proxy process of its own on a localhost port: ZmqProxyServer.start itself stops at its bind
 * addresses, whose prefixes are empty strings. A BT info request stops earlier still: ProxyHealthMonitor
 * can't load (its property name is ""), so its reply carries no BT info.
 */
class ProxyRequestLoopTest
{
    /** The proxy process: prints its request port, serves until its input closes. */
    public static void main(String[] args) throws Exception
    {
        new PythonAgentProxy(); // the proxy node's kernel, whose request counters the service uses
        new AgentProxyService().setServiceContext(null);
        ZMQ.Context context = ZMQ.context(1);
        ZMQ.Socket router = context.socket(ZMQ.ROUTER);
        int port = router.bindToRandomPort("tcp://127.0.0.1");
        new Thread(new ResponseForwarder(router, new ArrayBlockingQueue<ProxyRequest>(4))).start();
        new Thread(new WorkerConnector(context, "tcp://127.0.0.1:" + port, "worker-0")).start();
        System.out.println("port " + port);
        System.in.read();
        System.exit(0);
    }

    @Test
    void requestsAreRoutedToAWorkerAndAnswered() throws Exception
    {
        Process proxy = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), ProxyRequestLoopTest.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ZMQ.Context context = ZMQ.context(1);
        ZMQ.Socket agent = context.socket(ZMQ.REQ);
        try
        {
            BufferedReader out = new BufferedReader(new InputStreamReader(proxy.getInputStream()));
            String line = out.readLine();
            while (line != null && !line.startsWith("port "))
            {
                line = out.readLine();
            }
            assertNotNull(line, "the proxy process did not start");
            agent.setReceiveTimeOut(10000);
            agent.connect("tcp://127.0.0.1:" + line.substring(5));

            PHPAgentProtobufs.BTInfoRequest btInfo = PHPAgentProtobufs.BTInfoRequest.newBuilder().setRequestID(1)
                    .setMessageID(1).setBtIdentifier(PHPAgentProtobufs.BTIdentifier.newBuilder()
                            .setType(PHPAgentProtobufs.BTIdentifier.Type.REGISTERED).setBtID(1)).build();
            PHPAgentProtobufs.RespMessage reply = ask(agent, PHPAgentProtobufs.ReqMessage.newBuilder()
                    .setType(PHPAgentProtobufs.ReqMessage.Type.BT_INFO).setBtInfoRequest(btInfo).build());
            assertEquals(PHPAgentProtobufs.ReqMessage.Type.BT_INFO, reply.getType());
            assertFalse(reply.hasBtInfoResponse());

            // the worker still answers; the settings themselves need the node's transaction monitor,
            // which no service list starts
            reply = ask(agent, PHPAgentProtobufs.ReqMessage.newBuilder().setType(PHPAgentProtobufs.ReqMessage.Type.CONFIG)
                    .setConfigRequest(PHPAgentProtobufs.ConfigRequest.newBuilder().setLastConfigUpdateTimestamp(1)).build());
            assertEquals(PHPAgentProtobufs.ReqMessage.Type.CONFIG, reply.getType());
        }
        finally
        {
            agent.close();
            context.term();
            proxy.destroy();
        }
    }

    private static PHPAgentProtobufs.RespMessage ask(ZMQ.Socket agent, PHPAgentProtobufs.ReqMessage request) throws Exception
    {
        agent.send(request.toByteArray(), 0);
        byte[] reply = agent.recv(0);
        assertNotNull(reply, "no reply through the proxy's request loop");
        return PHPAgentProtobufs.RespMessage.parseFrom(reply);
    }
}
