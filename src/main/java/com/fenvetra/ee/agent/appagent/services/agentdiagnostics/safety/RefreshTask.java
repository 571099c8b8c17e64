package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.javaspecific.ValueHolder;
import org.apache.log4j.Logger;

/**
 Task that submits a copy of the failure counters, or stops the refresh when there are none
 */
class RefreshTask implements TaskRunnable {

    private static final Logger logger;
    private ConcurrentMap2<String, ValueHolder<Integer>> counters;
    private MonitorRegistry registry;
    private static final String ERROR_SUFFIX = decode(stringToChars(""));

    static {
        logger = Logger.getLogger(decode(stringToChars("")));
    }

    RefreshTask(ConcurrentMap2<String, ValueHolder<Integer>> counters, MonitorRegistry registry) {
        this.counters = counters;
        this.registry = registry;
    }

    @Override
    public void run() {
        if (counters.isEmpty()) {
            registry.stopRefresh();
            return;
        }

        final ConcurrentMap2<String, ValueHolder<Integer>> cloned =
                new ConcurrentMap2<String, ValueHolder<Integer>>();

        cloned.putAll(counters);
        try {
            registry.submitCounters(cloned);
        } catch (BciException ex) {
            ex.log(logger, this.getClass().getSimpleName() + ERROR_SUFFIX);
        }
    }

    private static char[] stringToChars(String s) {
        char tmpArr[] = s.toCharArray();
        if (tmpArr.length == 1) {
            tmpArr[0] ^= 126;
        }
        return tmpArr;
    }

    private static String decode(char[] carr) {
        int idx = 0;
        for (int clen = carr.length; clen > idx; idx++) {
            switch (idx % 5) {
                case 0:
                    carr[idx] ^= 102;
                    break;
                case 1:
                    carr[idx] ^= 91;
                    break;
                case 2:
                    carr[idx] ^= 20;
                    break;
                case 3:
                    carr[idx] ^= 12;
                    break;
                default:
                    carr[idx] ^= 126;
                    break;
            }
        }
        return new String(carr).intern();
    }
}
