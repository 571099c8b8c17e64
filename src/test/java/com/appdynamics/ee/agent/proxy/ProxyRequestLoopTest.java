package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;
import com.appdynamics.ee.agent.proxy.bootstrap.ZmqProxyBootstrap;
import com.appdynamics.ee.agent.proxy.bootstrap.multiagent.ProxyMultiNodeManager;
import com.appdynamics.ee.agent.proxy.kernel.AgentProxyBase;
import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import org.junit.jupiter.api.Test;
import org.zeromq.ZMQ;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A non-Java agent's requests through the proxy's request loop, wired as ZmqProxyServer.start wires it
 * (ROUTER socket, ResponseForwarder, WorkerConnector; SUB socket, MessageForwarder, AsyncMessageProcessor;
 * AgentProxyService), in a proxy process of its own on localhost ports: ZmqProxyServer.start itself stops
 * at its bind addresses, whose prefixes are empty strings. The node's start (ProxyMultiNodeManager.startProxy,
 * as ProxyControlEntryPoint.main calls it) creates the node's kernel, which AgentProxyBase.getCurrent()
 * returns. A BT info request and a BT details message (the BT's metrics) then stop at their first line:
 * ProxyHealthMonitor can't load (its property name is ""), so the reply carries no BT info.
 */
class ProxyRequestLoopTest
{
    /** The proxy process: prints its kernel and ports, serves until its input closes. */
    public static void main(String[] args) throws Exception
    {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("stopped " + e));
        File root = Files.createTempDirectory("proxy").toFile();
        ZmqProxyBootstrap.initSessionDir(root.getPath());
        try
        {
            ProxyMultiNodeManager.getInstance().createEnvironment(root.getPath(), root.getPath());
        }
        catch (IllegalArgumentException stop)
        {
            // the folders are kept, then the install-folder property (named "") can't be set
        }
        ProxyMultiNodeManager.getInstance().startProxy(new Properties()); // its agent class ("") then fails to load
        for (int i = 0; i < 500 && !(AgentContext.getKernel() instanceof PythonAgentProxy); i++)
        {
            Thread.sleep(10);
        }
        System.out.println("kernel " + AgentProxyBase.getCurrent().getAgentType());
        new AgentProxyService().setServiceContext(null);
        try
        {
            ZmqProxyServer.start(new java.util.HashMap<String, String>()); // sets up its queues, stops at its addresses
        }
        catch (Exception stop)
        {
        }
        ZMQ.Context context = ZMQ.context(1);
        ZMQ.Socket router = context.socket(ZMQ.ROUTER);
        int port = router.bindToRandomPort("tcp://127.0.0.1");
        ZMQ.Socket sub = context.socket(ZMQ.SUB);
        System.out.println("async " + sub.bindToRandomPort("tcp://127.0.0.1"));
        sub.subscribe(ZmqProxyServer.getEmptyTopic()); // after its bind, as ZmqProxyServer.start does
        new Thread(new MessageForwarder(sub, ZmqProxyServer.getMessageQueue())).start();
        new Thread(new AsyncMessageProcessor(null)).start();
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
        agent.setLinger(0);
        java.util.List<ZMQ.Socket> pubs = new java.util.ArrayList<>();
        try
        {
            BufferedReader out = new BufferedReader(new InputStreamReader(proxy.getInputStream()));
            assertEquals("kernel PYTHON_APP_AGENT", readLine(out, "kernel "), "the node's start made no proxy kernel");
            String async = readLine(out, "async ").substring(6);
            String line = readLine(out, "port ");
            agent.setReceiveTimeOut(10000);
            agent.connect("tcp://127.0.0.1:" + line.substring(5));

            PHPAgentProtobufs.BTInfoRequest btInfo = PHPAgentProtobufs.BTInfoRequest.newBuilder().setRequestID(1)
                    .setMessageID(1).setBtIdentifier(PHPAgentProtobufs.BTIdentifier.newBuilder()
                            .setType(PHPAgentProtobufs.BTIdentifier.Type.REGISTERED).setBtID(1)).build();
            PHPAgentProtobufs.RespMessage reply = ask(agent, PHPAgentProtobufs.ReqMessage.newBuilder()
                    .setType(PHPAgentProtobufs.ReqMessage.Type.BT_INFO).setBtInfoRequest(btInfo).build());
            assertEquals(PHPAgentProtobufs.ReqMessage.Type.BT_INFO, reply.getType());
            assertFalse(reply.hasBtInfoResponse());

            byte[] details = PHPAgentProtobufs.ASyncMessage.newBuilder().setType(PHPAgentProtobufs.ASyncMessage.Type.BT_DETAILS)
                    .setBtDetails(PHPAgentProtobufs.BTDetails.newBuilder().setBtInfoRequest(btInfo)
                            .setBtInfoState(PHPAgentProtobufs.BTDetails.BTInfoState.REQUEST_SENT)
                            .setBtMetrics(PHPAgentProtobufs.BTMetrics.newBuilder().setTimeTaken(42))).build().toByteArray();
            for (int i = 0; i < 50 && (i == 0 || !out.ready()); i++)
            {
                if (i % 10 == 0) // a publisher of its own each second: a first connection at times gets nothing through
                {
                    ZMQ.Socket pub = context.socket(ZMQ.PUB);
                    pub.setLinger(0);
                    pub.connect("tcp://127.0.0.1:" + async);
                    pubs.add(pub);
                }
                pubs.get(pubs.size() - 1).send(details, 0); // until the subscription has reached the proxy
                Thread.sleep(100);
            }
            assertTrue(out.ready(), "the BT details did not reach the proxy");
            String stop = readLine(out, "stopped ");
            assertTrue(stop.contains("ProxyHealthMonitor"), stop);

            // the worker still answers; the settings themselves need the node's transaction monitor,
            // which no service list starts
            reply = ask(agent, PHPAgentProtobufs.ReqMessage.newBuilder().setType(PHPAgentProtobufs.ReqMessage.Type.CONFIG)
                    .setConfigRequest(PHPAgentProtobufs.ConfigRequest.newBuilder().setLastConfigUpdateTimestamp(1)).build());
            assertEquals(PHPAgentProtobufs.ReqMessage.Type.CONFIG, reply.getType());
        }
        finally
        {
            agent.close();
            pubs.forEach(ZMQ.Socket::close);
            context.term();
            proxy.destroy();
        }
    }

    private static String readLine(BufferedReader out, String prefix) throws Exception
    {
        String line = out.readLine();
        while (line != null && !line.startsWith(prefix))
        {
            line = out.readLine();
        }
        assertNotNull(line, "the proxy process printed no " + prefix);
        return line;
    }

    private static PHPAgentProtobufs.RespMessage ask(ZMQ.Socket agent, PHPAgentProtobufs.ReqMessage request) throws Exception
    {
        agent.send(request.toByteArray(), 0);
        byte[] reply = agent.recv(0);
        assertNotNull(reply, "no reply through the proxy's request loop");
        return PHPAgentProtobufs.RespMessage.parseFrom(reply);
    }
}
