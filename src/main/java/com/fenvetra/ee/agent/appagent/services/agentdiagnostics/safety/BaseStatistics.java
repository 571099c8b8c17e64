package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

/**
 * Statistics kept per BCI index, for the indexes from 0 to {@link #maxIndex()}.
 */
abstract class BaseStatistics
{
    public abstract short maxIndex();

    public abstract void shutdown();

    public abstract void dispose();

    protected boolean isValid(int x)
    {
        return x >= 0 && x <= maxIndex();
    }
}
