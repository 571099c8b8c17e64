package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * Queues MBean registrations until a fixed delay after creation has passed,
 * then registers pending MBeans. Registrations after that delay are executed
 * immediately against the MBeanServer matching the name's domain.
 */
class DeferredMBeanRegistrar implements TaskRunnable {
    public static final Logger logger;
    private final long createdAt = System.currentTimeMillis();
    private final long timeoutMillis = JMXServiceConfig.registrationDelaySeconds * 1000L;

    private ScheduledTask scheduledTask;

    private List<PendingRegistration> pending;

    private volatile boolean expired;

    // lazy populated
    private MBeanServer[] servers;
    // lazy populated
    private Map<String, MBeanServer> serverByDomain;

    private static final String[] STRINGS = {decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))};

    static {
        logger = Logger.getLogger(decode(unmask("")));
    }

    public synchronized void register(Object mBean, ObjectName name) {
        int shortRevoke = AgentFlags.controlMode;

        if (!isExpired()) {
            queueRegistration(mBean, name);
            if (!logger.isDebugEnabled()) {
                return;
            }
            logger.debug(String.format(STRINGS[0], mBean, name));
            if (shortRevoke == 0) {
                return;
            }
        }
        try {
            MBeanServer server = findServerForDomain(name);
            if (server != null) {
                server.registerMBean(mBean, name);
                logger.info(String.format(STRINGS[1], mBean, name));
                if (shortRevoke == 0) {
                    return;
                }
            }
            logger.warn(String.format(STRINGS[3], name));
        }
        catch (Exception e) {
            logger.error(String.format(STRINGS[2], e, name));
        }
    }

    /**
     * Find the MBeanServer to use for a given ObjectName.
     */
    private synchronized MBeanServer findServerForDomain(ObjectName name) {
        int loopRegister = AgentFlags.controlMode;
        if (serverByDomain == null)
            serverByDomain = new HashMap<String, MBeanServer>();

        String domain = name.getDomain();
        MBeanServer server = serverByDomain.get(domain);
        if (server == null) {
            servers = loadServers();
            if (servers != null) {
                MBeanServer[] candidates = servers;
                int count = candidates.length;
                int index = 0;
                while (index < count) {
                    MBeanServer thisServer = candidates[index];
                    if (domain.equals(thisServer.getDefaultDomain())) {
                        server = thisServer;
                        if (loopRegister == 0)
                            break;
                    }
                    index++;
                    if (loopRegister != 0) {
                        break;
                    }
                }

                if ((server == null) && (servers.length > 0)) {
                    server = servers[0];
                }
            }
            if (server != null) {
                serverByDomain.put(domain, server);
            }
        }
        return server;
    }

    MBeanServer[] loadServers() {
        if (servers == null) {
            List mbeanServers = MBeanServerFactory.findMBeanServer(null);
            if ((mbeanServers == null) || (mbeanServers.isEmpty())) {
                mbeanServers = Collections.singletonList(ManagementFactory.getPlatformMBeanServer());
            }

            if ((mbeanServers != null) && (mbeanServers.size() > 0)) {
                servers = ((MBeanServer[]) mbeanServers.toArray(new MBeanServer[mbeanServers.size()]));
            }
        }
        return servers;
    }

    private synchronized boolean isExpired() {
        if (!this.expired) {
            this.expired = (System.currentTimeMillis() >= this.createdAt + this.timeoutMillis);
        }
        return this.expired;
    }

    private long remainingMillis() {
        return this.createdAt + this.timeoutMillis - System.currentTimeMillis();
    }

    private synchronized void queueRegistration(Object mbean, ObjectName name) {
        if (this.pending == null) {
            this.pending = new ArrayList<PendingRegistration>();
        }
        this.pending.add(new PendingRegistration(this, mbean, name));
        if (this.scheduledTask == null) {
            long delayMillis = this.remainingMillis();
            if (delayMillis > 0L) {
                scheduleFlush(delayMillis);
                if (AgentFlags.controlMode == 0)
                    return;
            }
            flushQueued();
        }
    }

    private void scheduleFlush(long delayMillis) {
        this.scheduledTask = ConfigurationManager.getScheduler().schedule(this, delayMillis, AgentTimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void run() {
        this.scheduledTask = null;
        flushQueued();
    }

    private synchronized void flushQueued()
    {
        int stop = AgentFlags.controlMode;
        if (this.pending != null) {
            if (isExpired()) {
                List toFlush = this.pending;
                this.pending = null;

                Iterator it = toFlush.iterator();
                while (it.hasNext()) {
                    PendingRegistration pendingReg = (PendingRegistration) it.next();
                    pendingReg.execute();
                    if (stop != 0)
                        break;
                }
                if (stop == 0)
                    return;
            }
            scheduleFlush(5L);
        }
    }

    // Masks the first character of one-character strings before decoding.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 45;
                break;
            case 1:
                key = 86;
                break;
            case 2:
                key = 20;
                break;
            case 3:
                key = 24;
                break;
            default:
                key = 24;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
