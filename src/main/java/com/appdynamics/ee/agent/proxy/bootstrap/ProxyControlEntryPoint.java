package com.appdynamics.ee.agent.proxy.bootstrap;

import com.appdynamics.ee.agent.proxy.bootstrap.multiagent.ProxyMultiNodeManager;
import com.appdynamics.ee.agent.proxy.kernel.Proxy;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentStartException;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.AgentRepositorySelector;
import com.fenvetra.ee.util.FileCleaner;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Java entry point for the proxy control process.
 */
public class ProxyControlEntryPoint
{
    private static final String logConfigFileName;
    public static final String proxyInstallProperty;
    private static final String proxyEnabledProperty;
    private static final String pidProperty;
    private static final Logger logger;
    private static final String[] stringTable;

    static {
        logConfigFileName = decodeString(prepareChars(""));
        pidProperty = decodeString(prepareChars(""));
        proxyInstallProperty = decodeString(prepareChars(""));
        proxyEnabledProperty = decodeString(prepareChars(""));

        String[] strings = new String[37];
        strings[0] = decodeString(prepareChars(""));
        strings[1] = decodeString(prepareChars(""));
        strings[2] = decodeString(prepareChars(""));
        strings[3] = decodeString(prepareChars(""));
        strings[4] = decodeString(prepareChars(""));
        strings[5] = decodeString(prepareChars(""));
        strings[6] = decodeString(prepareChars(""));
        strings[7] = decodeString(prepareChars(""));
        strings[8] = decodeString(prepareChars(""));
        strings[9] = decodeString(prepareChars(""));
        strings[10] = decodeString(prepareChars(""));
        strings[11] = decodeString(prepareChars(""));
        strings[12] = decodeString(prepareChars(""));
        strings[13] = decodeString(prepareChars(""));
        strings[14] = decodeString(prepareChars(""));
        strings[15] = decodeString(prepareChars(""));
        strings[16] = decodeString(prepareChars(""));
        strings[17] = decodeString(prepareChars(""));
        strings[18] = decodeString(prepareChars(""));
        strings[19] = decodeString(prepareChars(""));
        strings[20] = decodeString(prepareChars(""));
        strings[21] = decodeString(prepareChars(""));
        strings[22] = decodeString(prepareChars(""));
        strings[23] = decodeString(prepareChars(""));
        strings[24] = decodeString(prepareChars(""));
        strings[25] = decodeString(prepareChars(""));
        strings[26] = decodeString(prepareChars(""));
        strings[27] = decodeString(prepareChars(""));
        strings[28] = decodeString(prepareChars(""));
        strings[29] = decodeString(prepareChars(""));
        strings[30] = decodeString(prepareChars(""));
        strings[31] = decodeString(prepareChars(""));
        strings[32] = decodeString(prepareChars(""));
        strings[33] = decodeString(prepareChars(""));
        strings[34] = decodeString(prepareChars(""));
        strings[35] = decodeString(prepareChars(""));
        strings[36] = decodeString(prepareChars(""));
        stringTable = strings;

        try {
            String installDir = Proxy.resolveInstallDir();
            String logConfig = installDir + java.io.File.separator + JavaAgent.CONFIG_DIR_NAME +
            java.io.File.separator + logConfigFileName;

            // configure logging from the log config file in the install directory
            String userProxyInstall = System.getProperty(decodeString(prepareChars("")), installDir);
            String sessionDir = Proxy.resolveConfigFile(userProxyInstall);
            FileCleaner.checkFile(new File(logConfig), true, false);
            FileAppender.setAgentLogDir(sessionDir);
            LogManager.setRepositorySelector(new AgentRepositorySelector(), null);
            DOMConfigurator.configure(logConfig);
            FileCleaner.checkDirectory(sessionDir, true, true);

            // configure the multi-agent environment
            Map<String, String> props = new HashMap<String, String>();
            props.put(decodeString(prepareChars("")), decodeString(prepareChars("")));
            ProxyMultiNodeManager manager = ProxyMultiNodeManager.getInstance();
            manager.configure(props);
            manager.createEnvironment(installDir, userProxyInstall);
        } catch (Exception e) {
            System.out.println(decodeString(prepareChars("")));
            e.printStackTrace();
            System.exit(0);
        }

        logger = Logger.getLogger(decodeString(prepareChars("")));
    }

    /**
     * Copies the proxy related system properties that are set into a new properties object.
     *
     * @return properties object with the proxy related values of the system properties
     */
    private static Properties collectProxyProperties() {

        Properties proxyProps = new Properties();

        String proxyServerHost = System.getProperty(stringTable[5]);
        if (proxyServerHost != null) {
            proxyProps.put(stringTable[6], proxyServerHost);
        }

        String proxyServerPwd = System.getProperty(stringTable[16]);
        if (proxyServerPwd != null) {
            proxyProps.put(stringTable[9], proxyServerPwd);
        }

        String zkServerProtocolName = System.getProperty(stringTable[2]);
        if (zkServerProtocolName != null) {
            proxyProps.put(stringTable[21], zkServerProtocolName);
        }

        String zkServerHost = System.getProperty(stringTable[17]);
        if (zkServerHost != null) {
            proxyProps.put(stringTable[10], zkServerHost);
        }

        String accessToken = System.getProperty(stringTable[23]);
        if (accessToken != null) {
            proxyProps.put(stringTable[18], accessToken);
        }

        // stored as a normalized boolean string
        String ssl_flag = System.getProperty(stringTable[25]);
        if (ssl_flag != null) {
            proxyProps.put(stringTable[19], Boolean.toString(
                StringUtil.toBoolean(ssl_flag, false)));
        }

        String proxyServerPort = System.getProperty(stringTable[0]);
        if (proxyServerPort != null) {
            proxyProps.put(stringTable[15], proxyServerPort);

            String proxyZKServerPort = System.getProperty(stringTable[22]);
            if (proxyZKServerPort != null) {
                proxyProps.put(stringTable[3], proxyZKServerPort);
            }
        }

        String controllerPort = System.getProperty(stringTable[4]);
        if (controllerPort != null) {
            proxyProps.put(stringTable[24], controllerPort);

            String keystorePassword = System.getProperty(stringTable[12]);
            if (keystorePassword != null) {
                proxyProps.put(stringTable[20], keystorePassword);
            }

            String proxyServerUrl = System.getProperty(stringTable[14]);
            if (proxyServerUrl != null) {
                proxyProps.put(stringTable[7], proxyServerUrl);

                String proxyServerUsername = System.getProperty(stringTable[8]);
                if (proxyServerUsername != null) {
                    proxyProps.put(stringTable[13], proxyServerUsername);
                }
            }
        }

        String disabled = System.getProperty(stringTable[1]);
        if (disabled != null) {
            proxyProps.put(stringTable[11], disabled);
        }
        return proxyProps;
    }

    /**
     * Entry point of the proxy control process.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {

        try {
            logger.info(stringTable[27]);

            String sessionDir = System.getProperty(stringTable[32]);
            String portArgument = System.getProperty(pidProperty);
            if (portArgument != null) {
                try {
                    int port = Integer.parseInt(portArgument);
                    logger.info(stringTable[35] + port);
                    ZmqProxyBootstrap.setPort(port);
                } catch (IllegalArgumentException e) {
                    throw new AgentStartException(stringTable[33]);
                }
            } else if (sessionDir != null) {
                logger.info(stringTable[29] + sessionDir);
                FileCleaner.checkDirectory(new File(sessionDir), true, true);
                ZmqProxyBootstrap.initSessionDir(sessionDir);
                if (AgentFlags.mode != 0) {
                    throw new AgentStartException(stringTable[31]);
                }
            } else {
                throw new AgentStartException(stringTable[31]);
            }

            ZmqProxyBootstrap.start(System.getProperties());
            logger.info(stringTable[26]);

            boolean proxyEnabled = StringUtil.toBoolean(System.getProperty(proxyEnabledProperty), false);

            logger.info(stringTable[30] + proxyEnabled);
            if (proxyEnabled) {
                try {
                    // start the proxy with the collected properties
                    Properties props = collectProxyProperties();
                    ProxyMultiNodeManager.getInstance().startProxy(props);
                } catch (Exception e) {
                    logger.fatal(stringTable[28], e);
                }
            }

            // Block the main thread forever unless the property is set.
            if (JavaAgent.keepMainThreadAlive() &&
            System.getProperty(stringTable[36]) == null) {
                Thread.currentThread().join();
            }
        } catch (Exception e) {
            logger.error(stringTable[34], e);
            System.exit(0);
        }
    }

    // First step of decoding an obfuscated string literal.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // Second step of decoding: XORs each char with a key chosen by its position.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
