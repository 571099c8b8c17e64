package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.javaspecific.LongHolder;
import org.apache.log4j.Logger;

public abstract class AbstractTimedMetric
{
    protected final long startTime;
    
    private final IConfigurationChannel configChannel;
    protected final String name;
    
    protected final LongHolder timer;
    
    protected final LockFreeGate completed;
    protected final BoundedCounter counter;
    
    protected AbstractTimedMetric(long startTime, String name, 
                                     IConfigurationChannel configChannel)
    {
        this(startTime, name, configChannel, 0);
    }
    
    protected AbstractTimedMetric(long startTime, String name,
                                 IConfigurationChannel configChannel, int count)
    {
        this.startTime = startTime;
        this.name = name;
        this.timer = new LongHolder(-1L);
        this.counter = new BoundedCounter(count);
        this.completed = new LockFreeGate(false);
        this.configChannel = configChannel; 
    }
    
    public long getStartTime()
    {
        return startTime;
    }
    
    public long getElapsed()
    {
        return timer.get() == -1L ? -1L : timer.get() - startTime;
    }
    
    public void recordEnd(long endTime)
    {
        long prevTime = timer.get();
        if (endTime > prevTime)
        {
            timer.set(endTime);
        }
    }
    
    public void addCount(int count)
    {
        counter.add(count);
        
        Logger l = getLogger();
        if (l.isDebugEnabled())
        {
            l.debug(String.format(decodedStrings[1],
                                  count, getKind(), this));
        }
    }
    
    public int getCount()
    {
        return counter.getTotal();
    }
    
    /**
     * Try to mark this metric as 'completed'. 
     * @return True if this call marked it as completed. 
     */
    public boolean tryComplete()
    {
        return completed.compareAndSet(false, true);
    }
    
    public String getName()
    {
        return name;
    }
    
    public long getNumericValue()
    {
        long val = -1L;
        if (name != null)
        {
            try
            {
                val = Long.parseLong(name);
            }
            catch (NumberFormatException e)
            {
                getLogger().error(String.format(decodedStrings[0],
                                                e, name), e);
            }
        }
        return val;
    }

    public long getSkewAdjustedAge()
	{
		long val = -1L;
		long age = getNumericValue();
		if (age >= 0)
		{
			long systemTime = Clock.currentTime();
			val = configChannel.getSkewHandler().adjust(systemTime) - age;
		}
		return val;
	}

    public boolean isCompleted()
    {
        return completed.get();
    }
    
    public abstract String getKind();
    
	public int reserveSlot()
	{
		int i = AgentFlags.loopFlag;
		int metricGid = -1;
		
		if (counter != null)
		{
			do
			{
				int remaining = counter.get();
				
				if ((remaining == 0) && (i == 0))
				{
					// No free slots available for this metric, return -1
					break;
				}
				
				// Claim all remaining slots; fails if the value changed meanwhile
				if (counter.compareAndSet(remaining, 0))
				{
					metricGid = 0;
					if (i == 0)
					{
						break;
					}
				}

			} while (i == 0);
		}
		return metricGid;
	}

    public abstract long computeMetric(MetricRecorder metricRecorder,
                                       ErrorMetricsSink errorMetricSink,
                                       TransactionContext3 tc,
                                       AsyncTransaction at);
    
    public abstract Logger getLogger();
    
    @Override
    public String toString()
    {
        return String.format(decodedStrings[2],
                             startTime, 
                             name != null ? name : "", 
                             timer.get(), 
                             Boolean.toString(completed.get()), 
                             counter.get()
                             );
        
    }

    private static final String[] decodedStrings = new String[3];
    static {
        decodedStrings[0] = decode("".toCharArray());
        decodedStrings[1] = decode("".toCharArray());
        decodedStrings[2] = decode("".toCharArray());
    }

    private static String decode(char chars[]) {
        char[] c = chars;
        for (int i = 0; i < c.length; i++)
            switch (i % 5) {
            case 0:
                c[i] ^= 126;
                break;
            case 1:
                c[i] ^= 52;
                break;
            case 2:
                c[i] ^= 116;
                break;
            case 3:
                c[i] ^= 44;
                break;
            default:
                c[i] ^= 48;
                break;
            }

        return new String(c).intern();
    }
}
