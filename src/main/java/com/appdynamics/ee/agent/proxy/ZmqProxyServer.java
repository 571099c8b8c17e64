package com.appdynamics.ee.agent.proxy;

import com.appdynamics.ee.agent.proxy.bootstrap.ZmqProxyBootstrap;
import com.appdynamics.ee.agent.proxy.kernel.Proxy;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.FileCleaner;
import com.fenvetra.ee.util.spi.AgentTimeUnit;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.zeromq.ZMQ;

public class ZmqProxyServer
{
    static final org.apache.log4j.Logger LOGGER;
    private static final int ioThreads = 2;
    static final ProxyAgent agentProxy;
    private static final ZMQ.Context zmqContext;
    private static ZMQ.Socket subscriberSocket;
    private static ZMQ.Socket dealerSocket;
    private static final byte[] emptyTopic;
    private static final byte[] emptyPayload;
    private static ArrayBlockingQueue<ProxyRequest> responseQueue;
    private static ArrayBlockingQueue<byte[]> messageQueue;
    private static final String[] strings;
    
    public static void start(final Map<String, String> parameters) throws AgentStartException {
        System.out.println(ZmqProxyServer.strings[4]);
        final int androidWorkers = PropertyUtils.getInt(parameters, ZmqProxyServer.strings[11], 3);
        final int appsWorkers = PropertyUtils.getInt(parameters, ZmqProxyServer.strings[2], 5);
        ConfigurationManager.initializeExecutors(androidWorkers, appsWorkers, new LoggerAdapter(ZmqProxyServer.LOGGER));
        final int appsQueue = PropertyUtils.getInt(parameters, ZmqProxyServer.strings[15], 5000);
        final int androidQueue = PropertyUtils.getInt(parameters, ZmqProxyServer.strings[9], 5000);
        ZmqProxyServer.messageQueue = new ArrayBlockingQueue<byte[]>(appsQueue);
        ZmqProxyServer.responseQueue = new ArrayBlockingQueue<ProxyRequest>(androidQueue);
        final String ackSocketAddress;
        String subscriberSocketAddress;
        if (!Proxy.isConfigured()) {
            final String fileName = Proxy.getTargetName();
            if (fileName == null) {
                throw new AgentStartException(ZmqProxyServer.strings[13]);
            }
            try {
                FileCleaner.clean(new File(fileName), true, true);
            }
            catch (RuntimeException rex) {
                throw new AgentStartException(ZmqProxyServer.strings[3], rex);
            }
            final String workerURL = ZmqProxyServer.strings[12] + fileName;
            subscriberSocketAddress = workerURL + ZmqProxyServer.strings[0];
            ackSocketAddress = workerURL + ZmqProxyServer.strings[6];
            ZmqProxyServer.LOGGER.info(ZmqProxyServer.strings[7] + workerURL + "");
        }
        else {
            subscriberSocketAddress = ZmqProxyBootstrap.buildAddress(Proxy.getMajorVersion());
            ackSocketAddress = ZmqProxyBootstrap.buildAddress(Proxy.getMinorVersion());
        }
        ZmqProxyServer.LOGGER.info(ZmqProxyServer.strings[8] + subscriberSocketAddress);
        ZmqProxyServer.LOGGER.info(ZmqProxyServer.strings[14] + ackSocketAddress);
        // socket type 2 is SUB
        ZmqProxyServer.subscriberSocket = ZmqProxyServer.zmqContext.socket(2);
        try {
            ZmqProxyServer.subscriberSocket.bind(ackSocketAddress);
        }
        catch (org.zeromq.ZMQException e) {
            throw new AgentStartException(ZmqProxyServer.strings[1] + ackSocketAddress + ZmqProxyServer.strings[5] + e.toString());
        }
        ZmqProxyServer.subscriberSocket.subscribe(ZmqProxyServer.emptyTopic);
        // socket type 6 is ROUTER
        ZmqProxyServer.dealerSocket = ZmqProxyServer.zmqContext.socket(6);
        ZmqProxyServer.dealerSocket.setIdentity(ZmqProxyServer.strings[10].getBytes());
        try {
            ZmqProxyServer.dealerSocket.bind(subscriberSocketAddress);
        }
        catch (org.zeromq.ZMQException e) {
            throw new AgentStartException(ZmqProxyServer.strings[1] + subscriberSocketAddress + ZmqProxyServer.strings[5] + e.toString());
        }
        ConfigurationManager.getMessageExecutor().schedule(new MessageForwarder(ZmqProxyServer.subscriberSocket, ZmqProxyServer.messageQueue), 0L, AgentTimeUnit.MILLISECONDS);
        ConfigurationManager.getWorkerExecutor().schedule(new ResponseForwarder(ZmqProxyServer.dealerSocket, ZmqProxyServer.responseQueue), 0L, AgentTimeUnit.MILLISECONDS);
        for (int i = 0; i < appsWorkers - 1; ++i) {
            ConfigurationManager.getWorkerExecutor().schedule(new WorkerConnector(ZmqProxyServer.zmqContext, subscriberSocketAddress, ZmqProxyServer.strings[16] + i), 0L, AgentTimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < androidWorkers - 1; ++i) {
            ConfigurationManager.getMessageExecutor().schedule(new AsyncMessageProcessor(null), 0L, AgentTimeUnit.MILLISECONDS);
        }
    }
    
    public static void shutdown() {
        if (ZmqProxyServer.zmqContext != null) {
            ZmqProxyServer.zmqContext.term();
        }
    }
    
    static ArrayBlockingQueue getResponseQueue() {
        return ZmqProxyServer.responseQueue;
    }
    
    static byte[] getEmptyPayload() {
        return ZmqProxyServer.emptyPayload;
    }
    
    static ArrayBlockingQueue getMessageQueue() {
        return ZmqProxyServer.messageQueue;
    }
    
    static byte[] getEmptyTopic() {
        return ZmqProxyServer.emptyTopic;
    }
    
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(unmask(encoded[index]));
        }
        LOGGER = org.apache.log4j.Logger.getLogger(decode(unmask("")));
        emptyTopic = "".getBytes();
        emptyPayload = "".getBytes();
        agentProxy = AgentProxyService.getInstance();
        zmqContext = ZMQ.context(2);
    }
    
    // Strings shorter than two characters carry an extra mask on their first character.
    private static char[] unmask(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x65;
        }
        return chars;
    }
    
    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 114;
                    break;
                }
                case 1: {
                    key = 90;
                    break;
                }
                case 2: {
                    key = 1;
                    break;
                }
                case 3: {
                    key = 53;
                    break;
                }
                default: {
                    key = 101;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
