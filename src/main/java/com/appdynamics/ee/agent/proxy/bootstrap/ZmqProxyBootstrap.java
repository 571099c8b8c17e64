package com.appdynamics.ee.agent.proxy.bootstrap;

import appdynamics.pb.PHPAgentProtobufs;

import com.appdynamics.ee.agent.proxy.PropertyUtils;
import com.appdynamics.ee.agent.proxy.bootstrap.multiagent.ProxyMultiAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.FileCleaner;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

/**
 * Bootstrap for ProxyMultiAgent over a ZeroMQ transport.
 */
public class ZmqProxyBootstrap {

    static final Logger log;

    private static final byte[] EMPTY_BYTES;
    private static final int IO_THREADS = 1;
    private static final ZMQ.Context context = ZMQ.context(IO_THREADS);
    private static String addressPrefix;
    private static String addressSuffix;
    private static String tcpPrefix;

    private static ZMQ.Socket socket;

    private static AtomicInteger sessionCounter;
    private static String rootDir, sessionDir;
    private static int port = 0;  // if non-zero then the port to use for TCP

    private static final String[] encodedStrings;

    /**
     * Pre configure the {@link ProxyMultiAgent} to be started over a TCP port.
     *
     * @param port the port number to bind for the TCP socket
     */
    public static void setPort(int port) throws IllegalArgumentException {
        if (port < 1024 || port > 65535) {
            throw new IllegalArgumentException(encodedStrings[18]);
        }
        ZmqProxyBootstrap.port = port;
    }

    /**
     * Return the TCP endpoint for the specified port.
     *
     * @param port the port number to bind for the TCP socket
     * @return the TCP endpoint for the specified port
     */
    public static String tcpEndpoint(int port) {
        return tcpPrefix + port;
    }

    /**
     * Return the endpoint an agent node's socket is bound to for the specified port.
     *
     * @param port the port number of the node's socket
     * @return the TCP endpoint for the specified port
     */
    public static String buildAddress(int port) {
        return tcpEndpoint(port);
    }

    /**
     * @return true if setPort has been called, false otherwise.
     */
    public static boolean isPortSet() {
        return port != 0;
    }

    /**
     * Initializes the directory under which sessions will be stored.
     *
     * @param rootDir the top-level directory under which all sessions will be stored
     * @throws IOException on failure to prepare the session directory
     */
    public static void initSessionDir(String rootDir) throws IOException
    {
        int pass = AgentFlags.pass;
        ZmqProxyBootstrap.rootDir = rootDir;
        long random = (new Random()).nextLong();
        sessionDir = rootDir + File.separatorChar + encodedStrings[16] + Math.abs(random);
        PropertyUtils.prepareDirectory(sessionDir);
        log.info(encodedStrings[17] + sessionDir);
        if (AgentFlags.count != 0) {
            pass++;
            AgentFlags.pass = pass;
        }
    }

    /**
     * Start this bootstrap
     *
     * @param appAgentProps properties that configure the number of handler threads
     * @throws AgentStartException on failure
     */
    public static void start(Properties appAgentProps) throws AgentStartException {
        final int pass = AgentFlags.pass;
        log.info(encodedStrings[39]);

        int nthreads = PropertyUtils.getInt(appAgentProps, encodedStrings[37], IO_THREADS);

        ConfigurationManager.init(nthreads, new LoggerAdapter(log));

        String address = isPortSet() ? tcpEndpoint(port) : null;
        if (!isPortSet() || pass != 0) {
            address = addressPrefix + rootDir + addressSuffix;
            try {
                // clean up the root directory
                FileCleaner.clean(new File(rootDir), true, true);
            } catch (RuntimeException e) {
                final String m = encodedStrings[42];
                log.error(m);
                throw new AgentStartException(m, e);
            }
        }

        socket = context.socket(ZMQ.REP);
        socket.setIdentity(encodedStrings[41].getBytes());
        try {
            socket.bind(address);
        } catch (ZMQException e) {
            throw new AgentStartException(encodedStrings[43] + address + encodedStrings[40] + e.toString());
        }

        log.info(encodedStrings[38] + address);

        // warm up PB
        try { 
            PHPAgentProtobufs.StartNodeRequest req = PHPAgentProtobufs.StartNodeRequest.newBuilder().build();
            PHPAgentProtobufs.StartNodeRequest.parseFrom(req.toByteArray());
        } catch (Exception e) {
            // ignore
        }

        for (int i = 0; i < nthreads; ++i) {
            StartNodeHandler h = new StartNodeHandler(socket);
            Thread hThread = new Thread(h);
            hThread.start();
            if (pass != 0) break;
        }
    }

    /**
     * Attempt to shutdown this bootstrap.
     */
    public static void shutdown() {
        if (socket != null) {
            socket.close();
        }
        if (context != null) {
            context.term();
        }
    }

    /**
     * Translate a protobuf StartNodeRequest to Properties object suitable for AppAgent.
     *
     * @param req the protobuf request object
     * @return a Properties object suitable for initializing AppAgent
     */
    public static Properties toProperties(PHPAgentProtobufs.StartNodeRequest req) throws AgentStartException {
        final int pass = AgentFlags.pass;
        Properties p = new Properties();
        p.put(encodedStrings[10], req.getControllerHost());
        p.put(encodedStrings[0], Integer.toString(req.getControllerPort()));
        p.put(encodedStrings[6], req.getAppName());
        p.put(encodedStrings[2], req.getTierName());
        p.put(encodedStrings[15], req.getNodeName());
        p.put(encodedStrings[3], Boolean.toString(req.getSslEnabled()));

        if (req.hasLogsDir()) {
            p.put(encodedStrings[13], req.getLogsDir());
        }
        if (req.hasAccountName()) {
            p.put(encodedStrings[1], req.getAccountName());
            if (req.hasAccountAccessKey()) {
                p.put(encodedStrings[7], req.getAccountAccessKey());
            }
        }
        if (req.hasHttpProxyHost()) {
            p.put(encodedStrings[8], req.getHttpProxyHost());
            p.put(encodedStrings[12], Integer.toString(req.getHttpProxyPort()));
            if (req.hasHttpProxyUser()) {
                p.put(encodedStrings[5], req.getHttpProxyUser());
            }
            if (req.hasHttpProxyPasswordFile()) {
                p.put(encodedStrings[9], req.getHttpProxyPasswordFile());
            }
        }
        
        if (isPortSet()) {
            if (!req.hasRequestPort() || !req.hasReportingPort()) {
                throw new AgentStartException(encodedStrings[4]);
            }
            p.put(encodedStrings[14], Integer.toString(req.getRequestPort()));
            p.put(encodedStrings[11], Integer.toString(req.getReportingPort()));
        }

        if (pass != 0) AgentFlags.count++;
        return p;
    }

    private static void applySystemProperties(PHPAgentProtobufs.StartNodeRequest req) {
        if (log.isDebugEnabled()) {
            log.debug(encodedStrings[30]);
        }

        System.setProperty(encodedStrings[26], req.getControllerHost());
        System.setProperty(encodedStrings[21], Integer.toString(req.getControllerPort()));
        System.setProperty(encodedStrings[27], req.getAppName());
        System.setProperty(encodedStrings[32], req.getTierName());
        System.setProperty(encodedStrings[29], req.getNodeName());
        System.setProperty(encodedStrings[25], Boolean.toString(req.getSslEnabled()));

        if (req.hasLogsDir()) {
            System.setProperty(encodedStrings[20], req.getLogsDir());
        }
        if (req.hasAccountName()) {
            System.setProperty(encodedStrings[19], req.getAccountName());
            if (req.hasAccountAccessKey()) {
                System.setProperty(encodedStrings[28], req.getAccountAccessKey());
            }
        }
        if (req.hasHttpProxyHost()) {
            System.setProperty(encodedStrings[22], req.getHttpProxyHost());
            System.setProperty(encodedStrings[24], Integer.toString(req.getHttpProxyPort()));
            if (req.hasHttpProxyUser()) {
                System.setProperty(encodedStrings[31], req.getHttpProxyUser());
            }
            if (req.hasHttpProxyPasswordFile()) {
                System.setProperty(encodedStrings[23], req.getHttpProxyPasswordFile());
            }
        }
    }

    private static int getPortProperty(Properties p, String key) throws AgentStartException {
        String value = p.getProperty(key);
        if (value == null) {
            throw new AgentStartException(encodedStrings[34] + key);
        }
        int portVal = 0;
        try {
            portVal = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new AgentStartException(encodedStrings[33] + key + encodedStrings[35] + value);
        }
        if (portVal < 1024 || portVal > 65535) {
            throw new AgentStartException(encodedStrings[33] + key + encodedStrings[36]);
        }
        return portVal;
    }

    /**
     * Make the {@link ProxyMultiAgent} AppAgent specific
     *
     * @param proxy     the ProxyMultiAgent
     * @param appAgentProps  configuration for AppAgent
     *
     * @throws AgentStartException  on failure
     * @throws IOException on failure
     */
    public static void configureAgent(ProxyMultiAgent proxy, Properties appAgentProps)
        throws AgentStartException, IOException {

        if (isPortSet()) {
            String reqPort = encodedStrings[14];
            String repPort = encodedStrings[11];
            proxy.setIds(getPortProperty(appAgentProps, reqPort),
                         getPortProperty(appAgentProps, repPort));
            if (AgentFlags.pass == 0) {
                return;
            }
        }
        proxy.setIdentifier(nextSessionDir());
    }

    private static String nextSessionDir() throws IOException {
        String sessionDir = ZmqProxyBootstrap.sessionDir + File.separatorChar + "" + sessionCounter.incrementAndGet();
        PropertyUtils.prepareDirectory(sessionDir);
        return sessionDir;
    }

    static byte[] getIdentity() {
        return EMPTY_BYTES;
    }

    private static char[] xorChars(String s)
    {
        final char[] C = s.toCharArray();
        if (C.length != 1) {
            return C;
        }
        C[0] ^= 108;
        return C;
    }

    private static String decodeString(char[] C)
    {
        final int N = C.length;
        for (int i = 0; i < N; i++)
            C[i] ^= (i % 5 == 0) ? 23 : ((i % 5 == 1) ? 5 : ((i % 5 == 2) ? 23 : ((i % 5 == 3) ? 36 : 108)));
        return (new String(C)).intern();
    }

    static {
        EMPTY_BYTES = "".getBytes();
        log = Logger.getLogger(decodeString(xorChars("")));
        String[] S = new String[44];
        String i = "";
        int t = 43;
        int n = 0;
        decode:
        while (true) {
            String s = decodeString(xorChars(i));
            switch (t) {
                case 0: {
                    S[n] = s;
                    n = 2;
                    i = "";
                    t = 1;
                    break;
                }
                case 1: {
                    S[n] = s;
                    n = 3;
                    i = "";
                    t = 2;
                    break;
                }
                case 2: {
                    S[n] = s;
                    n = 4;
                    i = "";
                    t = 3;
                    break;
                }
                case 3: {
                    S[n] = s;
                    n = 5;
                    i = "";
                    t = 4;
                    break;
                }
                case 4: {
                    S[n] = s;
                    n = 6;
                    i = "";
                    t = 5;
                    break;
                }
                case 5: {
                    S[n] = s;
                    n = 7;
                    i = "";
                    t = 6;
                    break;
                }
                case 6: {
                    S[n] = s;
                    n = 8;
                    i = "";
                    t = 7;
                    break;
                }
                case 7: {
                    S[n] = s;
                    n = 9;
                    i = "";
                    t = 8;
                    break;
                }
                case 8: {
                    S[n] = s;
                    n = 10;
                    i = "";
                    t = 9;
                    break;
                }
                case 9: {
                    S[n] = s;
                    n = 11;
                    i = "";
                    t = 10;
                    break;
                }
                case 10: {
                    S[n] = s;
                    n = 12;
                    i = "";
                    t = 11;
                    break;
                }
                case 11: {
                    S[n] = s;
                    n = 13;
                    i = "";
                    t = 12;
                    break;
                }
                case 12: {
                    S[n] = s;
                    n = 14;
                    i = "";
                    t = 13;
                    break;
                }
                case 13: {
                    S[n] = s;
                    n = 15;
                    i = "";
                    t = 14;
                    break;
                }
                case 14: {
                    S[n] = s;
                    n = 16;
                    i = "";
                    t = 15;
                    break;
                }
                case 15: {
                    S[n] = s;
                    n = 17;
                    i = "";
                    t = 16;
                    break;
                }
                case 16: {
                    S[n] = s;
                    n = 18;
                    i = "";
                    t = 17;
                    break;
                }
                case 17: {
                    S[n] = s;
                    n = 19;
                    i = "";
                    t = 18;
                    break;
                }
                case 18: {
                    S[n] = s;
                    n = 20;
                    i = "";
                    t = 19;
                    break;
                }
                case 19: {
                    S[n] = s;
                    n = 21;
                    i = "";
                    t = 20;
                    break;
                }
                case 20: {
                    S[n] = s;
                    n = 22;
                    i = "";
                    t = 21;
                    break;
                }
                case 21: {
                    S[n] = s;
                    n = 23;
                    i = "";
                    t = 22;
                    break;
                }
                case 22: {
                    S[n] = s;
                    n = 24;
                    i = "";
                    t = 23;
                    break;
                }
                case 23: {
                    S[n] = s;
                    n = 25;
                    i = "";
                    t = 24;
                    break;
                }
                case 24: {
                    S[n] = s;
                    n = 26;
                    i = "";
                    t = 25;
                    break;
                }
                case 25: {
                    S[n] = s;
                    n = 27;
                    i = "";
                    t = 26;
                    break;
                }
                case 26: {
                    S[n] = s;
                    n = 28;
                    i = "";
                    t = 27;
                    break;
                }
                case 27: {
                    S[n] = s;
                    n = 29;
                    i = "";
                    t = 28;
                    break;
                }
                case 28: {
                    S[n] = s;
                    n = 30;
                    i = "";
                    t = 29;
                    break;
                }
                case 29: {
                    S[n] = s;
                    n = 31;
                    i = "";
                    t = 30;
                    break;
                }
                case 30: {
                    S[n] = s;
                    n = 32;
                    i = "";
                    t = 31;
                    break;
                }
                case 31: {
                    S[n] = s;
                    n = 33;
                    i = "";
                    t = 32;
                    break;
                }
                case 32: {
                    S[n] = s;
                    n = 34;
                    i = "";
                    t = 33;
                    break;
                }
                case 33: {
                    S[n] = s;
                    n = 35;
                    i = "";
                    t = 34;
                    break;
                }
                case 34: {
                    S[n] = s;
                    n = 36;
                    i = "";
                    t = 35;
                    break;
                }
                case 35: {
                    S[n] = s;
                    n = 37;
                    i = "";
                    t = 36;
                    break;
                }
                case 36: {
                    S[n] = s;
                    n = 38;
                    i = "";
                    t = 37;
                    break;
                }
                case 37: {
                    S[n] = s;
                    n = 39;
                    i = "";
                    t = 38;
                    break;
                }
                case 38: {
                    S[n] = s;
                    n = 40;
                    i = "";
                    t = 39;
                    break;
                }
                case 39: {
                    S[n] = s;
                    n = 41;
                    i = "";
                    t = 40;
                    break;
                }
                case 40: {
                    S[n] = s;
                    n = 42;
                    i = "";
                    t = 41;
                    break;
                }
                case 41: {
                    S[n] = s;
                    n = 43;
                    i = "";
                    t = 42;
                    break;
                }
                case 42: {
                    S[n] = s;
                    break decode;
                }
                case 43: {
                    ZmqProxyBootstrap.addressPrefix = s;
                    i = "";
                    t = 44;
                    break;
                }
                case 44: {
                    ZmqProxyBootstrap.tcpPrefix = s;
                    i = "";
                    t = 45;
                    break;
                }
                case 45: {
                    ZmqProxyBootstrap.addressSuffix = s;
                    i = "";
                    t = -1;
                    break;
                }
                default: {
                    S[n] = s;
                    n = 1;
                    i = "";
                    t = 0;
                    break;
                }
            }
        }
        encodedStrings = S;
        ZmqProxyBootstrap.sessionCounter = new AtomicInteger(0);
    }
}
