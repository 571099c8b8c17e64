package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Two limits a binding's interceptor keeps to (for instance a depth and a rate). */
public class InterceptorLimits
{
    private final int first;
    private final int second;

    public InterceptorLimits(int first, int second)
    {
        this.first = first;
        this.second = second;
    }

    public int getFirst()
    {
        return first;
    }

    public int getSecond()
    {
        return second;
    }
}
