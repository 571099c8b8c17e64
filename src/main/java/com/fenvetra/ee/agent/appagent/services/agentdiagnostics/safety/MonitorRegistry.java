package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CacheLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.collections.ArrayStringUtils;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ValueHolder;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.Scheduler;
import org.apache.log4j.Logger;

/**
 * Responsible for tracking failure counters of monitored methods
 */
class MonitorRegistry implements CacheLifecycle {
    private static final Logger logger;
    private static final int PERIOD_SECONDS = 10;

    private ConcurrentMap2<String, ValueHolder<Integer>> counters =
            new ConcurrentMap2<String, ValueHolder<Integer>>();
    private volatile boolean scheduled = false;
    private ScheduledTask refreshHandle;
    private DiagnosticEventPublisher publisher = new DiagnosticEventPublisher();

    private static final String[] messages = new String[]{decode(stringToChars(""))
        , decode(stringToChars(""))
        , decode(stringToChars(""))
        , decode(stringToChars(""))
        , decode(stringToChars(""))
        , decode(stringToChars(""))};

    static {
        logger = Logger.getLogger(decode(stringToChars("")));
    }

    ScheduledTask getRefreshHandle() {
        return refreshHandle;
    }

    public ConcurrentMap2<String, ValueHolder<Integer>> getCounters() {
        return counters;
    }

    void recordFailure(String id, String method, String file, int position) {
        if (id == null) {
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(messages[3] + id + messages[2]);
        }
        ValueHolder<Integer> counter = counters.get(id);
        if (counter == null) {
            counter = new ValueHolder<Integer>();
            ValueHolder<Integer> tmp = counters.putIfAbsent(id, counter);
            counter = tmp == null ? counter : tmp;
        }
        final boolean changed = counter.update(position);
        // notify listeners
        if (!changed) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[1] + id + "" + position + "");
            }
            publisher.publish(id, method, file);
        }

        // start counter if not already started
        synchronized (this) {
            if (!scheduled) {
                scheduleRefresh();
                scheduled = true;
            }
        }
    }

    /**
     * Registers the provided method ids.
     *
     * @param  mids  List of method ids to register.
     */
    void register(String... mids) {
        if (mids == null || mids.length == 0){
            return;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(messages[3] + ArrayStringUtils.format((Object) mids) + messages[2]);
        }
        for (String mid : mids) {
            if (mid == null) {
                continue;
            }
            if (!counters.containsKey(mid)) {
                ValueHolder<Integer> counter = new ValueHolder<Integer>();
                ValueHolder<Integer> tmp = counters.putIfAbsent(mid, counter);
                counter = tmp == null ? counter : tmp;
                // register with the maximum value
                final boolean changed = counter.update(Integer.MAX_VALUE);
                if (!changed) {
                    logger.info(messages[4] + mid + messages[5]);
                }
            }
        }
        // start counter if not already started
        synchronized (this) {
            if (!scheduled) {
                scheduleRefresh();
                scheduled = true;
            }
        }
    }

    private void scheduleRefresh() {
        final RefreshTask task = new RefreshTask(counters, this);
        logger.info(messages[0]);
        refreshHandle =
                createScheduler().scheduleAtFixedRate(task, PERIOD_SECONDS,
                        PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    protected Scheduler createScheduler() {
        return ConfigurationManager.getScheduler();
    }

    protected synchronized void submitCounters(ConcurrentMap2<String, ValueHolder<Integer>> data) throws BciException {
        final KeyedTask task = new KeyedTask(data, this);
        final String[] ids = data.keySet().toArray(new String[data.size()]);
        TransactionMonitorService3.getInstance().getBciEngine().submit(task, ids);
    }

    public synchronized void stopRefresh() {
        if (refreshHandle != null) {
            refreshHandle.cancel(false);
        }
        scheduled = false;
    }

    public void unregister(String mid) {
        counters.remove(mid);
    }

    public void shutdown() {
        stopRefresh();
        if (counters != null) {
            counters.clear();
        }
    }

    public void dispose() {

    }

    /**
     * Helper returning a char array of a string
     * <br/><br/>We use it to convert a string to a char array, which is then passed to {@link
     * #decode(char[])} method.
     *
     * @param  s  The string to be converted to a char array
     *
     * @return  The char array conversion of the input string
     */
    private static char[] stringToChars(String s) //
    {
        char tmpArr[] = s.toCharArray();

        if (tmpArr.length == 1) {
            tmpArr[0] ^= 94;
        }

        return tmpArr;
    }

    /**
     * Decodes an encoded string constant
     *
     * @param  carr  Array of characters to be decoded
     *
     * @return  New string instance corresponding to the given characters
     */
    private static String decode(char[] carr) //
    {
        int idx = 0;

        for(int clen = carr.length; clen > idx; ++idx) {
            switch (idx % 5) {
                case 0:
                    carr[idx] ^= 114;

                    break;

                case 1:
                    carr[idx] ^= 56;

                    break;

                case 2:
                    carr[idx] ^= 73;

                    break;

                case 3:
                    carr[idx] ^= 127;

                    break;

                default:
                    carr[idx] ^= 94;

                    break;
            }
        }

        return new String(carr).intern();
    }
}
