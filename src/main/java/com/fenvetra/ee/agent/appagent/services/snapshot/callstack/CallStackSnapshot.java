package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.JavaSpecificConstants;
import com.fenvetra.ee.util.spi.TimesSetter;
import com.fenvetra.ee.util.string.StringUtil;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The core of a snapshot, this class represents a stack trace, which is
 * always an array of stack trace elements.
 *
 */
public class CallStackSnapshot implements TimesSetter
{

	private final long timestamp;
	private final StackTraceElement[] stackTrace;
	private final long correlationId;

	private long blockedTime;
	private long waitedTime;

	private SnapshotExitCall exitCall;

	private Map<String, Integer> counts;
	private final ReversedArray<StackTraceElement> frames;
    public static final long UNSET = JavaSpecificConstants.UNSET_VALUE;

	private long cpuTime;
	private final static String[] lookupStrings = {
            fromXorChars("".toCharArray()),
            fromXorChars("".toCharArray()),
            fromXorChars("".toCharArray()),
    };

    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // Create our own xor mask
            char mask = (char) 0;
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    public CallStackSnapshot(long timestamp, StackTraceElement[] stackTrace)
    {
    	this(timestamp, stackTrace, null, UNSET);
    }

    public CallStackSnapshot(long timestamp, StackTraceElement[] stackTrace, SnapshotExitCall exitCall)
    {
    	this(timestamp, stackTrace, exitCall, UNSET);
    }

	public CallStackSnapshot(long timestamp, StackTraceElement[] stackTrace, SnapshotExitCall exitCall, long correlationId)
	{
		this.timestamp = timestamp;
		this.stackTrace = stackTrace;
		this.exitCall = exitCall;
		frames = new ReversedArray<StackTraceElement>(stackTrace);
		this.correlationId = correlationId;
	}

	public long getTimestamp()
	{
		return timestamp;
	}


	public SnapshotExitCall getExitCall() {
		return exitCall;
	}

	public void setExitCall(SnapshotExitCall exitCall) {
		this.exitCall = exitCall;
	}

	public ReversedArray<StackTraceElement> getFrames()
	{
		return frames;
	}

	public void addCount(String normalizedName, String type, int count)
	{
		String key = normalizedName + "" + type;
		Integer oldCount = null;
		if (counts == null)
		{
			counts = new HashMap<String, Integer>();
			oldCount = counts.get(key);
		} else
		{
			oldCount = counts.get(key);
		}
		counts.put(key, new Integer(((oldCount == null) ? 0
				: oldCount.intValue()) + count));
	}

	public int removeCount(String normalizedName, String type)
	{
		if (counts == null)
		{
			return 0;
		}

		String key = normalizedName + "" + type;
		Integer count = counts.remove(key);
		return (count == null) ? 0 : count.intValue();
	}

	public boolean hasCount(String normalizedName, String type)
	{
		if (counts == null)
		{
			return false;
		}

		String key = normalizedName + "" + type;
		return counts.containsKey(key);
	}

	public long getWaitedTime()
	{
		return waitedTime;
	}

	public long getBlockedTime()
	{
		return blockedTime;
	}

	public long getCpuTime()
	{
		return cpuTime;
	}

	/**
	 * Sets the blocked, waited and cpu times to the specified values
	 */
	public void setTimes(long blockedTimeInNanos, long waitedTimeInNanos, long cpuTimeInNanos)
	{
		blockedTime = blockedTimeInNanos;
		waitedTime = waitedTimeInNanos;
		cpuTime = cpuTimeInNanos;
	}

	/**
	 * Whether the snapshot is similar in call stack to the other snapshot
	 *
	 * For this snapshot to be similar to the other it must be of the same basic type
	 * and the stack frames must match on every line
	 */
	public boolean matches (CallStackSnapshot other) {
		if(!sameFrames(other)) {
			return false;
		}

		final boolean blocking = isBlocking();
		if(other.isBlocking() != blocking) {
			return false;
		}

		if(blocking) {
			if(!StringUtil.b(getLockName(), other.getLockName())) {
				return false;
			}

			if(!StringUtil.a(getLockOwnerName(), other.getLockOwnerName())) {
				return false;
			}
		}

		return true;
	}

    /**
     * Merges the later snapshot into this one when their frames are the same: this one takes the later times and
     * the later snapshot's counts. Returns whether it was merged.
     */
    public boolean mergeSameStack(CallStackSnapshot later)
    {
        if (!sameFrames(later))
        {
            return false;
        }
        absorb(later);
        return true;
    }

    /**
     * Merges the later snapshot into this one when it is similar ({@link #matches(CallStackSnapshot)}).
     * Returns whether it was merged.
     */
    public boolean merge(CallStackSnapshot later)
    {
        if (!matches(later))
        {
            return false;
        }
        absorb(later);
        return true;
    }

    private void absorb(CallStackSnapshot later)
    {
        setTimes(later.blockedTime, later.waitedTime, later.cpuTime);
        if (later.counts != null)
        {
            for (Map.Entry<String, Integer> entry : later.counts.entrySet())
            {
                if (counts == null)
                {
                    counts = new HashMap<String, Integer>();
                }
                Integer old = counts.get(entry.getKey());
                counts.put(entry.getKey(), (old == null ? 0 : old.intValue()) + entry.getValue().intValue());
            }
        }
    }

    public boolean sameFrames(CallStackSnapshot other)
    {
       return CollectionUtil2.a(stackTrace, other.stackTrace);

    }

    public String getLockName() {
        return null;
    }

    public String getLockOwnerName() {
        return null;
    }

    public boolean isBlocking() {
        return false;
    }


	public void dump(PrintWriter writer)
	{
		writer.println(
                lookupStrings[2] +
                blockedTime + lookupStrings[0] + waitedTime + "");
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement elt = stackTrace[i];
            writer.println(lookupStrings[1] + 
                    i + "" + (stackTrace.length - i - 1) +
                    "" + elt.getClassName() + "" + elt.getMethodName() + "" + elt.getLineNumber());
            if (AgentFlags.jc != 0) {
                break;
            }
        }
	}

	public boolean isEmpty()
	{
		if (stackTrace.length == 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public long getCorrelationId()
	{
		return correlationId;
	}

    public boolean hasCorrelationId()
    {
        return correlationId != UNSET;
    }
}
