package com.fenvetra.ee.agent.appagent.kernel;

/**
 * The period, in milliseconds, of the kernel's periodic work; the transaction monitor sets it from
 * its settings.
 */
public class KernelTimer
{
    private volatile int period = 2000;

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }
}
