package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Task that calls reportAggregatedStatsOf for its owner unless the hub is
 * suspended. Errors are logged and do not propagate.
 */
class StartupTask implements TaskRunnable {
    /** Owning monitor hub. */
    private final TransactionMonitorHub owner;

    /** Encoded error message. Decoded once. */
    private static final String logMessage = decode("");

    StartupTask(TransactionMonitorHub owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("UseSpecificCatch")
        public void run() {
        try {
            if (TransactionMonitorHub.isSuspended()) return;
            TransactionMonitorHub.reportAggregatedStatsOf(owner);
        } catch (Throwable t) {
            TransactionMonitorHub.getLogger().error(logMessage, t);
        }
    }

    /** XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 60; break;
                case 2: key = 117; break;
                case 3: key = 70; break;
                default: key = 59; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
