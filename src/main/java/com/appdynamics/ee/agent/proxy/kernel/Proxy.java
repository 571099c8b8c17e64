package com.appdynamics.ee.agent.proxy.kernel;

import com.appdynamics.ee.agent.proxy.ZmqProxyServer;
import com.fenvetra.ee.agent.appagent.AgentEntryPoint;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.AgentInitContext;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigPathResolver;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.controller.api.constants.AgentType;

import java.io.File;

public class Proxy {
    private static JavaAgent agent;
    private static String targetName;
    private static int majorVersion;
    private static int minorVersion;

    private static final String strings[];
    static {
        String[] clinit = new String[10];
        String key = "";
        int index = -1;
        int i = 0;
        decode:
        for (; ; ) {
            String value = new String(xor(key.toCharArray())).intern();
            switch (index) {
                case 0:
                    clinit[i] = value;
                    index = 1;
                    i = 2;
                    key = "";
                    break;
                case 1:
                    clinit[i] = value;
                    index = 2;
                    i = 3;
                    key = "";
                    break;
                case 2:
                    clinit[i] = value;
                    index = 3;
                    i = 4;
                    key = "";
                    break;
                case 3:
                    clinit[i] = value;
                    index = 4;
                    i = 5;
                    key = "";
                    break;
                case 4:
                    clinit[i] = value;
                    index = 5;
                    i = 6;
                    key = "";
                    break;
                case 5:
                    clinit[i] = value;
                    index = 6;
                    i = 7;
                    key = "";
                    break;
                case 6:
                    clinit[i] = value;
                    index = 7;
                    i = 8;
                    key = "";
                    break;
                case 7:
                    clinit[i] = value;
                    index = 8;
                    i = 9;
                    key = "";
                    break;
                case 8:
                    clinit[i] = value;
                    break decode;

                default:
                    clinit[i] = value;
                    index = 0;
                    i = 1;
                    key = "";
            }
        }
        strings = clinit;
    }

    // Unmasks a string constant with a repeating five-value XOR key
    private static char[] xor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return chars;
    }

    public static void init(int majorVersion, int minorVersion) {
        Proxy.majorVersion = majorVersion;
        Proxy.minorVersion = minorVersion;
        init();
    }

    public static void init(String targetName) {
        Proxy.targetName = targetName;
        init();
    }

    private static void init() {
        if (Boolean.getBoolean(strings[6]))
            System.out.println(strings[7]);
        else {
            final String installDir = resolveInstallDir();
            final String controllerInfo = System.getProperty(strings[9]);
            if (controllerInfo == null)
                System.out.println(strings[8]);
            else {
                try {
                    agent = new JavaAgent();
                    agent.initialize(
                            installDir,
                            null,
                            new AgentInitContext(),
                            AgentType.valueOf(controllerInfo));
                } catch (Throwable e) {
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    public static boolean isConfigured() {
        return majorVersion != 0 && minorVersion != 0;
    }

    public static String getTargetName() {
        return targetName;
    }

    public static int getMajorVersion() {
        return majorVersion;
    }

    public static int getMinorVersion() {
        return minorVersion;
    }

    public static String resolveInstallDir() {
        String agentHome = System.getProperty(strings[5]);

        if (agentHome == null) {
            agentHome = AgentEntryPoint.getAgentInstallDirectory();

            if (agentHome == null) {
                System.out.println(strings[4]);
                return null;
            }
        }

        System.out.println(strings[3] + agentHome + "");
        return agentHome;
    }

    public static String resolveConfigFile(String targetName) {
        final String configPath =
                ConfigPathResolver.resolvePath(
                        targetName
                                + File.separator
                                + strings[1]);

        System.out.println(strings[2] + configPath + "");

        return configPath;
    }

    public static void shutdownAgent() {
        try {
            agent.getAgentKernel().getConfigManager().shutdown();
            ConfigurationManager.shutdown();
            ZmqProxyServer.shutdown();
        } catch (Exception ex) {
            System.out.println(strings[0]);
            ex.printStackTrace();
        }
    }
}
