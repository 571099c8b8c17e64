package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult.Result;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import org.apache.log4j.Logger;

/**
 * Tracks the capture limits of a transaction's snapshots under a {@link SnapshotPolicy policy}.
 *
 * @see SnapshotPolicy
 */
public class SnapshotTracker implements SnapshotHandler
{
    private static final Logger LOG = Logger.getLogger(toString(toCharBuffer("")));

    private SnapshotPolicy policy;
    private TransactionDescriptor monitor;
    private long startTime;
    private long lastCaptureTime;
    private String snapshotKey;
    private int maxCalls;
    private int minInterval;
    private int maxExecutions;
    private int maxNested;
    private boolean active;
    private CallDepthCounter callCounter = new BoundedCounter();
    private CallDepthCounter pendingCounter = new BoundedCounter();
    private CallDepthCounter retryCounter = new BoundedCounter();
    private String label;

    public SnapshotTracker(final SnapshotPolicy policy, final TransactionDescriptor monitor, final boolean active, final String label)
    {
        this.policy = policy;
        this.monitor = monitor;
        this.startTime = monitor.getId();
        this.active = active;
        this.label = label;
        lastCaptureTime = com.fenvetra.ee.util.Clock.currentTimeMillis();
    }

    public SnapshotPolicy getPolicy()
    {
        return policy;
    }

    public void setPolicy(final SnapshotPolicy policy)
    {
        this.policy = policy;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(final long startTime)
    {
        this.startTime = startTime;
    }

    public int getMaxExecutions()
    {
        return maxExecutions;
    }

    public void setMaxExecutions(final int maxExecutions)
    {
        this.maxExecutions = maxExecutions;
    }

    public int getMinInterval()
    {
        return minInterval;
    }

    public void setMinInterval(final int minInterval)
    {
        this.minInterval = minInterval;
    }

    public int getCallCount()
    {
        return callCounter.get();
    }

    public int getPendingCount()
    {
        return pendingCounter.get();
    }

    public int getMaxCalls()
    {
        return maxCalls;
    }

    public void setMaxCalls(final int maxCalls)
    {
        this.maxCalls = maxCalls;
    }

    public void suspend()
    {
        pendingCounter.increment();
        callCounter.increment();
    }

    public void resume()
    {
        pendingCounter.decrement();
        callCounter.decrement();
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(final boolean active)
    {
        this.active = active;
    }

    public long getLastCaptureTime()
    {
        return lastCaptureTime;
    }

    public void setLastCaptureTime(final long lastCaptureTime)
    {
        this.lastCaptureTime = lastCaptureTime;
    }

    public void resetCallCount()
    {
        callCounter.set(0);
        retryCounter.set(0);
    }

    public int getMaxNested()
    {
        return maxNested;
    }

    public void setMaxNested(final int maxNested)
    {
        this.maxNested = maxNested;
    }

    public int getRetryCount()
    {
        return retryCounter.get();
    }

    public boolean shouldCapture()
    {
        if (callCounter.get() >= maxExecutions)
        {
            if (LOG.isDebugEnabled())
                LOG.debug(SnapshotTracker.labels[8] + callCounter + "" + maxExecutions);
            return false;
        }

        if (pendingCounter.get() >= maxCalls)
        {
            if (LOG.isDebugEnabled())
                LOG.debug(SnapshotTracker.labels[7] + pendingCounter.get() + "" + maxCalls);
            return false;
        }

        if (active && maxNested != 0 && retryCounter.get() >= maxNested)
        {
            if (LOG.isDebugEnabled())
                LOG.debug(SnapshotTracker.labels[6] + retryCounter.get() + "" + maxNested);
            return false;
        }

        if (com.fenvetra.ee.util.Clock.currentTimeMillis() - lastCaptureTime < minInterval)
        {
            if (LOG.isDebugEnabled())
                LOG.debug(SnapshotTracker.labels[13] + com.fenvetra.ee.util.TimeUtil.formatTime(lastCaptureTime) + SnapshotTracker.labels[12] + minInterval + SnapshotTracker.labels[10] + com.fenvetra.ee.util.TimeUtil.formatTime(com.fenvetra.ee.util.Clock.currentTimeMillis()));
            return false;
        }
        else
        {
            if (LOG.isDebugEnabled())
                LOG.debug(SnapshotTracker.labels[11] + callCounter + SnapshotTracker.labels[9] + pendingCounter + "" + maxNested);
            return true;
        }
    }

    public String getSnapshotKey()
    {
        return snapshotKey;
    }

    public void setSnapshotKey(final String snapshotKey)
    {
        this.snapshotKey = snapshotKey;
    }

    public boolean tryCapture(int responseTimeInMillis, boolean forced)
    {
        if (active)
        {
            if (LOG.isDebugEnabled())
                LOG.debug(SnapshotTracker.labels[2] + startTime + SnapshotTracker.labels[3] + retryCounter);
            retryCounter.increment();
            if (meetsThreshold(responseTimeInMillis, forced))
            {
                if (LOG.isDebugEnabled())
                    LOG.debug(SnapshotTracker.labels[0]);
                return true;
            }
            else
            {
                if (LOG.isDebugEnabled())
                    LOG.debug(SnapshotTracker.labels[1]);
                resume();
            }
        }
        else
        {
            return true;
        }
        return false;
    }

    private boolean meetsThreshold(int responseTimeInMillis, boolean forced)
    {
        if (forced)
        {
            return true;
        }
        else
        {
            return TransactionMonitorService3.getInstance().getThresholdComparator().compare(monitor, responseTimeInMillis).getResult() != ThresholdCompareResult.Result.BELOW_THRESHOLD;
        }
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SnapshotTracker that = (SnapshotTracker) o;

        if (startTime != that.startTime) return false;
        if (policy != that.policy) return false;

        return true;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(final String label)
    {
        this.label = label;
    }

    public TransactionDescriptor getMonitor()
    {
        return monitor;
    }

    public int hashCode()
    {
        final boolean $instrument = AgentFlags.countingEnabled;
        final int $result = 31 * (31 * (31 * (31 * (31 * ((policy != null) ? policy.hashCode() : 0) + (int) (startTime ^ (startTime >>> 32))) + maxExecutions) + minInterval) + (callCounter != null ? callCounter.hashCode() : 0)) + (pendingCounter != null ? pendingCounter.hashCode() : 0);
        if ($instrument) AgentFlags.counter++;
        return $result;
    }


    public String toString()
    {
        return SnapshotTracker.labels[4] + policy + SnapshotTracker.labels[5] + startTime + "";
    }

    private static final String[] labels = {
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer("")),
        toString(toCharBuffer(""))};

    private static char[] toCharBuffer(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length == 1) cs[0] ^= 38;
        return cs;
    }

    // XOR-decodes an obfuscated string constant
    private static String toString(final char[] cs2)
    {
        for (int i = 0, length = cs2.length; length > i; i++)
            cs2[i] ^= (i % 5 == 0 ? 71 : i % 5 == 1
                    ? 94 : i % 5 == 2 ? 63 : i % 5 == 3 ? 37 : 38);
        return new String(cs2).intern();
    }
}
