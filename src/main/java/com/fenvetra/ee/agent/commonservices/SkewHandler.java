package com.fenvetra.ee.agent.commonservices;

/**
 * Turns local timestamps into the controller's time by the clock skew measured between them.
 */
public class SkewHandler
{
    private volatile long skewMillis;

    public void setSkew(long skewMillis)
    {
        this.skewMillis = skewMillis;
    }

    public long adjust(long localTimeMillis)
    {
        return localTimeMillis + skewMillis;
    }
}
