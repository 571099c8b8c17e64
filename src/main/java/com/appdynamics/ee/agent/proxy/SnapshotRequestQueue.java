package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessCallGraphData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ProcessSnapshotNodeRequest;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.util.concurrent.ArrayBlockingQueue;

public class SnapshotRequestQueue {
    static final Logger logger;
    private static ArrayBlockingQueue<ProcessSnapshotNodeRequest> queue;
    private static volatile ProcessSnapshotNodeRequest currentRequest;
    public static volatile boolean pending;
    private static long lastCleanupMillis;
    private static final long REQUEST_EXPIRY_MILLIS = 600000L;
    private static final long CURRENT_TIMEOUT_MILLIS = 120000L;
    private static final String strings;

    private static char switch_key[] = {
            '[', '?', 'p', '\033', 'v'};

    static {
        String tmpString = "";
        String __string__ = null;
        int control = -1;
        for (;;) {
            String other = xorToString(toXorChars(tmpString));
            switch (control) {
                case 0:
                    strings = __string__;
                    logger = Logger.getLogger(other);
                    queue = new ArrayBlockingQueue<>(100);
                    pending = false;
                    lastCleanupMillis = -1L;
                    break;
                default:
                    __string__ = other;
                    tmpString = "";
                    control = 0;
                    continue;
            }
            break;
        }
    }

    public static void startCleanup() {
        ExpiredRequestCleaner cleaner = new ExpiredRequestCleaner(TransactionMonitorService3
                .getInstance().getAgentInfo()
                .getSkewHandler());
        ConfigurationManager.getInstance().schedule(cleaner, 60L, 60L,
                AgentTimeUnit.SECONDS);
    }

    public static void enqueue(ProcessSnapshotNodeRequest[] nodes) {
        int debug = AgentFlags.flags;
        if (nodes != null && nodes.length != 0) {
            ProcessSnapshotNodeRequest[] array = nodes;
            int length = nodes.length;

            for (int i = 0; i < length; ++i) {
                ProcessSnapshotNodeRequest node = array[i];
                queue.add(node);
                if (debug != 0)
                    break;
            }

            synchronized (SnapshotRequestQueue.class) {
                pending = true;
            }
        }
    }

    public static ProcessSnapshotNodeRequest nextRequest() {
        synchronized (SnapshotRequestQueue.class) {
            ProcessSnapshotNodeRequest processSnapshotNodeRequest = queue.poll();
            if (processSnapshotNodeRequest == null) {
                pending = false;
                return null;
            }

            if (logger.isDebugEnabled()) {
                logger.debug(strings + processSnapshotNodeRequest.getId());
            }

            currentRequest = processSnapshotNodeRequest;
            return processSnapshotNodeRequest;
        }
    }

    public static int sumTimeSpent(ProcessCallGraphData data) {
        int debug = AgentFlags.flags;
        int timeSpentMillis = 0;
        CallElement[] roots = data.getCallGraph().getRoots();
        int length = roots.length;

        for (int i = 0; i < length; ++i) {
            CallElement element = roots[i];
            timeSpentMillis += element.getTimeSpentInMilliSec();
            if (debug != 0)
                break;
        }

        return timeSpentMillis;
    }

    public static void setLastCleanupMillis(long lastCleanupMillis) {
        SnapshotRequestQueue.lastCleanupMillis = lastCleanupMillis;
    }

    public static long getLastCleanupMillis() {
        return lastCleanupMillis;
    }

    public static ProcessSnapshotNodeRequest getCurrentRequest() {
        return currentRequest;
    }

    public static void clearCurrentRequest() {
        synchronized (SnapshotRequestQueue.class) {
            currentRequest = null;
        }
    }

    static ProcessSnapshotNodeRequest peekCurrentRequest() {
        return currentRequest;
    }

    static ProcessSnapshotNodeRequest setCurrentRequest(ProcessSnapshotNodeRequest request) {
        currentRequest = request;
        return request;
    }

    static ArrayBlockingQueue getQueue() {
        return queue;
    }

    private static char[] toXorChars(String input) {
        char[] buffer = input.toCharArray();
        int length = buffer.length;
        if (length == 1) {
            // Strings shorter than two characters get an extra XOR on the first character
            buffer[0] = (char) (buffer[0] ^ 118);
        }
        return buffer;
    }

    private static String xorToString(char buffer[]) {
        for (int i = 0, __len = buffer.length; i < __len; i++) {
            buffer[i] = (char) (buffer[i] ^ switch_key[i % 5]);
        }
        return (new String(buffer)).intern();
    }
}
