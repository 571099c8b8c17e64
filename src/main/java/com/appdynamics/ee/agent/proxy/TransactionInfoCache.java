package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManager;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import org.apache.log4j.Logger;

public final class TransactionInfoCache {

    static final Logger logger;
    private static final ProxyCache<AgentConfig, SnapshotProxy> infoCache;
    private static final BoundedCache<String, String> stringCache;
    private static SnapshotManager snapshotService;
    private static final String[] strings;

    static {
        String[] values = new String[4];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            String decoded = decode(unmask(encoded));
            switch (state) {
                case 0:
                    target[index] = decoded;
                    target = values;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = values;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    strings = values;
                    logger = Logger.getLogger(decode(unmask("")));
                    infoCache = new ProxyCache<>(ConfigurationManager.getScheduler(), 60000L, 60000L);
                    stringCache = new BoundedCache<>(20, 200);
                    break;
                default:
                    target[index] = decoded;
                    target = values;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }

    public static void setSnapshotService(SnapshotManager service) {
        snapshotService = service;
    }

    public static BoundedCache<String, String> getStringCache() {
        return stringCache;
    }

    public static SnapshotProxy getInfo(long requestId) {
        return infoCache.get(new AgentConfig(Long.valueOf(requestId)));
    }

    public static void putInfo(long requestId, SnapshotProxy info) {
        infoCache.put(new AgentConfig(Long.valueOf(requestId)), info);
    }

    public static SnapshotProxy findInfo(long requestId) {
        return lookupInfo(new AgentConfig(Long.valueOf(requestId)));
    }

    public static SnapshotProxy lookupInfo(AgentConfig key) {
        boolean flag = AgentFlags.flag != 0;
        if (logger.isDebugEnabled()) {
            logger.debug(strings[0] + key.getValue());
        }

        SnapshotProxy info = infoCache.find(key);
        if (info == null) {
            SnapshotProxy created = new SnapshotProxy();
            created.setActive(true);
            putInfo(key.getValue(), created);
            info = created;
            if (flag) {
                AgentFlags.counter = AgentFlags.counter + 1;
                reportInfo(info);
            }
        } else {
            reportInfo(info);
        }

        stringCache.remove(String.valueOf(key.getValue()));
        return info;
    }

    public static void reportInfo(SnapshotProxy info) {
        boolean flag = AgentFlags.flag != 0;
        if (logger.isDebugEnabled()) {
            logger.debug(strings[1]);
        }

        report: {
            if (SnapshotProxy.isSnapshotEnabled(info) && !SnapshotProxy.isSnapshotSent(info)) {
                snapshotService.submitSnapshot(SnapshotProxy.isFullSnapshot(info));
                if (!flag) {
                    break report;
                }
            }

            if (logger.isDebugEnabled()) {
                PHPAgentProtobufs.BTInfoResponse response = info.getBtInfoResponse();
                long requestId = 0L;
                if (response != null) {
                    requestId = response.getRequestID();
                }

                if (!SnapshotProxy.isSnapshotEnabled(info)) {
                    logger.debug(strings[2] + requestId);
                    if (!flag) {
                        break report;
                    }
                }

                if (SnapshotProxy.isSnapshotSent(info)) {
                    logger.debug(strings[3] + requestId);
                }
            }
        }

        if (AgentFlags.counter != 0) {
            AgentFlags.flag = flag ? 0 : 1;
        }
    }

    /** Reports every request the cache holds. */
    public static void reportMetrics() {
        for (SnapshotProxy info : infoCache.values()) {
            reportInfo(info);
        }
    }

    static SnapshotManager getSnapshotService() {
        return snapshotService;
    }

    // Masks a single-character constant before it is decoded.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Restores a masked string constant with the class's rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
