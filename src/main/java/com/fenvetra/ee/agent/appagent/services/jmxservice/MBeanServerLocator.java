package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * This class has been deprecated.
 **/
@Deprecated
public class MBeanServerLocator {
    private static Logger logger;
    private static final String[] STRINGS = {decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))};

    static {
        logger = Logger.getLogger(decode(unmask("")));
    }

    private final AgentLogger agentLogger;

    public MBeanServerLocator(AgentLogger agentLogger, String agentHomeDir) {
        this.agentLogger = agentLogger;
    }

    /**
     * The JVM's MBean servers (the platform server when none was created) by each domain they hold.
     */
    public Map<String, Set<MBeanServer>> getServersByDomain() {
        List mbeanServers = MBeanServerFactory.findMBeanServer(null);
        if (mbeanServers.isEmpty()) {
            mbeanServers.add(ManagementFactory.getPlatformMBeanServer());
        }
        Map<String, Set<MBeanServer>> serversByDomain = new HashMap<String, Set<MBeanServer>>();
        for (Iterator it = mbeanServers.iterator(); it.hasNext();) {
            MBeanServer server = (MBeanServer) it.next();
            for (String domain : server.getDomains()) {
                Set<MBeanServer> servers = serversByDomain.get(domain);
                if (servers == null) {
                    servers = new HashSet<MBeanServer>();
                    serversByDomain.put(domain, servers);
                }
                servers.add(server);
            }
        }
        if (agentLogger.isDebugEnabled()) {
            agentLogger.debug(String.valueOf(serversByDomain.keySet()));
        }
        return serversByDomain;
    }

    public MBeanServer getServer() {
        return getPlatformServer();
    }

    private MBeanServer getPlatformServer() {
        try {
            javax.management.MBeanServer platformMBeanServer;

            platformMBeanServer = ManagementFactory.getPlatformMBeanServer();

            logger.debug(STRINGS[1] + platformMBeanServer);
            return platformMBeanServer;
        } catch (Exception e) {
            logger.debug(STRINGS[0] + e.getMessage());
        }

        return null;
    }

    @SuppressWarnings("unused")
    private MBeanServer findServerWithMBeans() {
        boolean stop = AgentFlags.controlFlag != 0;
        MBeanServer mBeanServer = null;
        try {
            List mbeanServers = MBeanServerFactory.findMBeanServer(null);
            ObjectName on = new ObjectName(STRINGS[3]);
            logger.debug(STRINGS[7] + mbeanServers);
            Set mbeans = null;
            for (Iterator it = mbeanServers.iterator(); it.hasNext();) {
                MBeanServer mBeanServer1 = (MBeanServer) it.next();
                mbeans = mBeanServer1.queryMBeans(on, null);
                
                if (mbeans.size() > 0) {
                    mBeanServer = mBeanServer1;
                    logger.info(STRINGS[5] + mBeanServer + STRINGS[6] + mbeans);
                    break;
                }
                if (stop) {
                    break;
                }
            }

            if (mBeanServer == null) {
                logger.info(STRINGS[2]);
                return null;
            }

        } catch (Exception e) {
            logger.debug(STRINGS[4] + e.getMessage());
            return null;
        }

        return mBeanServer;
    }

    // Masks the first character of one-character strings before decoding.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 106;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 16;
                break;
            case 3:
                key = 12;
                break;
            default:
                key = 76;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
