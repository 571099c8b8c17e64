package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.snapshot.Snapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.Describable;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.collections.bounded.BoundedList;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.Scheduler;
import org.apache.log4j.Logger;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

final public class CallStackSampler2
        implements TaskRunnable, Describable
{
    private static final String[] MESSAGES = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    final static private ThreadMXBean threadMxBean = ManagementFactory.getThreadMXBean();

    final static private Logger logger = Logger.getLogger(decode(prepare("")));

    private final boolean debugEnabled = logger.isDebugEnabled();

    final private BoundedList<CallStackSampler> samples = new BoundedList<CallStackSampler>(500);

    final private static int NANOS_PER_MILLI = 1000000;

    private ScheduledTask scheduledTask;

    private long startTime;

    private int interval;

    private static final AtomicBoolean enabled = new AtomicBoolean(true);

    public static void setEnabled(boolean value) {
        enabled.set(value);
    }

    public static boolean getEnabled() {
        return enabled.get();
    }

    /**
     * Register a sampling request for a snapshot.
     *
     * @param cs        The sampling request
     * @param scheduler The scheduler to use for the sampler's execution.
     * @param freq      The required sampling frequency.
     */
    synchronized public void register(CallStackSampler cs, Scheduler scheduler, int freq) {
        samples.add(cs);
        if (debugEnabled) logger.debug(MESSAGES[5] + cs.getTransaction());

        if (samples.size() == 1) {
            scheduledTask = scheduler.schedule(this, freq, freq, AgentTimeUnit.MILLISECONDS);
            interval = freq;
            if (AgentFlags.ENABLED == 0) return;
        };

        if (scheduledTask == null) logger.warn(MESSAGES[4]);

    }

    synchronized public void unregister(CallStackSampler cs, Scheduler scheduler) {
        samples.remove(cs);
        if (debugEnabled) logger.debug(MESSAGES[9] + cs.getTransaction());
        if (samples.size() == 0) {
            scheduledTask.cancel(false);
            scheduler.removeTask(this);
            scheduledTask = null;
            if (AgentFlags.ENABLED == 0) return;
        };

        if (scheduledTask == null) logger.warn(MESSAGES[10]);
    }

    public void run() {
        if (samples.size() == 0) return;

        if (logger.isTraceEnabled()) logger.trace(MESSAGES[0] + samples.size());

        final HashMap<Long, CallStackSampler> validSamples = new HashMap<Long, CallStackSampler>();
        startTime = Clock.now();
        final boolean localEnabled = enabled.get();
        try {
            // Collect samples.
            collectSamples(validSamples);
            if (logger.isTraceEnabled()) logger.trace(MESSAGES[1] + validSamples.size());
            if (validSamples.size() > 0) {
                final long[] threadIds = new long[validSamples.size()];
                int index = 0;
                for (Iterator<Long> i = validSamples.keySet().iterator(); i.hasNext(); ) {
                    long threadId = i.next();
                    CallStackSampler cs = validSamples.get(threadId);
                    threadIds[index++] = cs.getTransaction().getThread().getId();
                    if (AgentFlags.ENABLED != 0) break;
                };

                final long captureStartTime = Clock.now();
                final ThreadInfo[] threadInfos = threadMxBean.getThreadInfo(threadIds, Integer.MAX_VALUE);
                final long captureEndTime = Clock.now();
                index = 0;
                for (Iterator<Long> i = validSamples.keySet().iterator(); i.hasNext(); ) {
                    long threadId = i.next();
                    CallStackSampler cs = validSamples.get(threadId);
                    StackTraceElement[] stes = threadInfos[index].getStackTrace();
                    Snapshot.CpuTimeCapture cpuTimeCapture = cs.getCpuTimeCapture();
                    long lastBlockWaitCpuTime = 0;
                    if (cpuTimeCapture == Snapshot.CpuTimeCapture.BLOCK_WAIT_CPU) lastBlockWaitCpuTime = threadMxBean.getThreadCpuTime(threadIds[index]) / 1000000L;

                    cs.recordCpuTime(new ThreadStateCallStack(captureStartTime, stes, null, threadInfos[index], lastBlockWaitCpuTime, cpuTimeCapture, localEnabled));
                    if (debugEnabled) cs.recordDuration(captureStartTime, captureEndTime);
                    index++;
                    if (AgentFlags.ENABLED != 0) break;
                }
            }
        } finally {  //Return locks in all cases
            releaseSamples(validSamples);
        }
    }

    private void collectSamples(HashMap<Long, CallStackSampler> validSamples) {
        boolean toUnregister;
        for (CallStackSampler cs : samples) {
            toUnregister = false;
            try {
                if (toUnregister = (cs.tryAcquireSamplingLock())) {
                    try {
                        if (cs.isSampleAllowed()) {
                            validSamples.put(cs.snapshotId, cs);
                            toUnregister = false;
                        }
                    } catch (Error e) {
                        validSamples.remove(cs.snapshotId);
                        logger.warn(MESSAGES[7], e);
                        throw e;
                    } catch (RuntimeException e) {
                        validSamples.remove(cs.snapshotId);
                        logger.warn(MESSAGES[6], e);
                    }
                }
            } finally {
                if (toUnregister) {
                    if (!validSamples.containsKey(cs.snapshotId)) cs.releaseLock();
                }
            }
            if (AgentFlags.ENABLED != 0) break;
        }
    }

    private void releaseSamples(HashMap<Long, CallStackSampler> validSamples) {
        for (Long id : validSamples.keySet()) {
            CallStackSampler cs = validSamples.get(id);
            cs.releaseLock();
            if (AgentFlags.ENABLED != 0) break;
        }
    }

    public boolean isSamplingSupported() {
        return true;
    }

    public String describe() {
        StringBuilder sb = new StringBuilder(toString());
        if (startTime > 0) sb.append(String.format(MESSAGES[2], (Clock.now() - startTime) / 1000L));

        if (scheduledTask == null) sb.append(MESSAGES[3]);

        return sb.toString();
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MESSAGES[8]);
        sb.append(super.toString());
        return sb.toString();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
