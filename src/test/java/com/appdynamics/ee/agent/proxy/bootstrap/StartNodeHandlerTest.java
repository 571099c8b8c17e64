package com.appdynamics.ee.agent.proxy.bootstrap;

import appdynamics.pb.PHPAgentProtobufs;
import com.appdynamics.ee.agent.proxy.bootstrap.multiagent.ProxyMultiNodeManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import org.junit.jupiter.api.Test;
import org.zeromq.ZMQ;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The proxy's start-node loop: a non-Java agent asks, over a REQ socket, for its node and is answered
 * with the node's data-socket folder. ZmqProxyBootstrap.start stops at its bind (the address prefix
 * is an empty string), so the handler runs on a REP socket of the test's own on localhost.
 */
class StartNodeHandlerTest
{
    @Test
    void startNodeRequestIsAnsweredWithTheNodesFolder() throws Exception
    {
        File root = Files.createTempDirectory("proxy").toFile();
        ZmqProxyBootstrap.initSessionDir(root.getPath());
        // start() sets up the scheduler and cleans the root, then stops at binding "" + root + ""
        assertThrows(IllegalArgumentException.class, () -> ZmqProxyBootstrap.start(new Properties()));
        // the folders are kept, then the install-folder property (named "") can't be set
        assertThrows(IllegalArgumentException.class,
                () -> ProxyMultiNodeManager.getInstance().createEnvironment(root.getPath(), root.getPath()));

        ZMQ.Context context = ZMQ.context(1);
        ZMQ.Socket rep = context.socket(ZMQ.REP);
        int port = rep.bindToRandomPort("tcp://127.0.0.1");
        Thread loop = new Thread(new StartNodeHandler(rep));
        loop.setDaemon(true);
        loop.start();

        ZMQ.Socket req = context.socket(ZMQ.REQ);
        req.setReceiveTimeOut(10000);
        req.connect("tcp://127.0.0.1:" + port);
        byte[] request = PHPAgentProtobufs.StartNodeRequest.newBuilder().setAppName("app").setTierName("tier")
                .setNodeName("node").setControllerHost("localhost").setControllerPort(8090).build().toByteArray();
        req.send(ZmqProxyBootstrap.getIdentity(), ZMQ.SNDMORE);
        req.send(request, 0);
        assertNotNull(req.recv(0), "no reply from the start-node handler");
        assertTrue(req.hasReceiveMore());
        String folder = PHPAgentProtobufs.StartNodeResponse.parseFrom(req.recv(0)).getDataSocketDirPath();
        // the node's own folder in this session; its agent then fails to load (its class name is "")
        assertTrue(new File(folder).isDirectory(), folder);
        assertEquals(root.getPath(), new File(folder).getParentFile().getParent());
        req.close();
    }

    @Test
    void tcpPortIsCheckedAndThenRequiredOfEachRequest() throws Exception
    {
        assertThrows(IllegalArgumentException.class, () -> ZmqProxyBootstrap.setPort(80));
        assertThrows(IllegalArgumentException.class, () -> ZmqProxyBootstrap.setPort(70000));
        ZmqProxyBootstrap.setPort(5555);
        Field port = ZmqProxyBootstrap.class.getDeclaredField("port");
        port.setAccessible(true);
        try
        {
            assertTrue(ZmqProxyBootstrap.isPortSet());
            PHPAgentProtobufs.StartNodeRequest.Builder node = PHPAgentProtobufs.StartNodeRequest.newBuilder().setAppName("app");
            assertThrows(AgentStartException.class, () -> ZmqProxyBootstrap.toProperties(node.setRequestPort(6000).build()));
            Properties p = ZmqProxyBootstrap.toProperties(node.setReportingPort(6001).build());
            assertTrue(p.containsValue("6001")); // the property names are "": the value put last stays
        }
        finally
        {
            port.setInt(null, 0); // the other test runs the folder (not TCP) mode
        }
    }
}
