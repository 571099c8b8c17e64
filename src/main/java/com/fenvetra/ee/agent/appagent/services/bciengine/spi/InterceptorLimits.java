package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Two limits a binding's interceptor keeps to (for instance a depth and a rate). */
public class InterceptorLimits
{
    private int first;
    private int second;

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

    public void setFirstLimit(int first)
    {
        this.first = first;
    }

    public void setSecondLimit(int second)
    {
        this.second = second;
    }

    /** The first limit read as a call depth. */
    public void setMaxDepth(int maxDepth)
    {
        this.first = maxDepth;
    }

    /** The second limit read as a sample rate. */
    public void setSampleRate(int sampleRate)
    {
        this.second = sampleRate;
    }
}
