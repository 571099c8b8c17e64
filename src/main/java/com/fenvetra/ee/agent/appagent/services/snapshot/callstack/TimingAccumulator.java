package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.spi.TimesSetter;

/**
 * A utility class for internal use, to make it simpler to accumulate times as they
 * are coming in.
 * 
 *
 */
class TimingAccumulator implements TimesSetter
{

	private long blockedTime = 0L;
	private long waitedTime = 0L;
    private long cpuTime = 0L;

	public void setTimes(long blockedTime, long waitedTime, long cpuTime)
    {
        this.blockedTime = blockedTime;
        this.waitedTime = waitedTime;
        this.cpuTime = cpuTime;
    }

	public void applyTo(CallStackSnapshot accum)
	{
		accum.setTimes(blockedTime, waitedTime, cpuTime);
	}

	public void reset()
	{
		waitedTime = 0L;
		blockedTime = 0L;
	}
}
