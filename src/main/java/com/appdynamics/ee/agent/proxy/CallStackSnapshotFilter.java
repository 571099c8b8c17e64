package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

public final class CallStackSnapshotFilter extends CallStackTracker {

    private static final Logger logger;
    private static final String[] strings;

    static {
        String[] values = new String[6];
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
                    target = values;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = values;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    strings = values;
                    logger = Logger.getLogger(decode(unmask("")));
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

    public CallStackSnapshotFilter(TaskScheduler scheduler, SnapshotController snapshotController, EventService eventService) {
        super(scheduler, snapshotController, eventService);
    }

    @Override
    public boolean evaluate(boolean entryCheck, boolean timerCheck, TransactionContext2 context) {
        boolean guard = AgentFlags.guard != 0;
        if (timerCheck) {
            return timerCounter.get() < SnapshotService.maxExitCalls;
        }

        boolean allowed;
        check: {
            if (entryCheck) {
                allowed = !policy.isLimitReached() && frameDepth.get() < SnapshotService.pendingCache.get();
                if (!guard) {
                    break check;
                }

                AgentFlags.counter = AgentFlags.counter + 1;
            }

            int threshold = SnapshotService.slowPathThreshold;
            allowed = !policy.isLimitReached() && depth.get() < threshold && sampleDepth.get() < SnapshotService.fastPathThreshold;
            if (!allowed && logger.isDebugEnabled()) {
                logger.debug(strings[1] + policy.isLimitReached() + strings[2] + depth.get() + strings[3] + threshold + strings[4] + strings[0] + context.getTransactionName() + strings[5] + context.getRequestId());
            }
        }

        if (!allowed) {
            this.limitFlag.update(false, true);
        }

        return allowed;
    }

    @Override
    public boolean canCapture() {
        return false;
    }

    // Masks a single-character constant before it is decoded.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Restores a masked string constant with the class's rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
