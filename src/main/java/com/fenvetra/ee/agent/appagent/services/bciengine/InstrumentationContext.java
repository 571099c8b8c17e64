package com.fenvetra.ee.agent.appagent.services.bciengine;

/** Whether instrumentation is on for a process (an agent proxy's, for instance). */
public class InstrumentationContext
{
    private volatile boolean enabled;

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
