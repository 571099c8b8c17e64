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

    /** The measured skew: whether there is one, whether the controller's clock is ahead, and by how much. */
    public SkewInfo getSkew()
    {
        long skew = skewMillis;
        SkewInfo info = new SkewInfo();
        info.enabled = skew != 0;
        info.positive = skew > 0;
        info.ahead = skew > 0;
        info.offset = Math.abs(skew);
        info.skewDetected = info.enabled;
        info.skewPositive = info.positive;
        info.skewMillis = info.offset;
        return info;
    }

    public SkewInfo getSkewInfo()
    {
        return getSkew();
    }

    public long adjustTimestamp(long localTimeMillis)
    {
        return adjust(localTimeMillis);
    }

    public long toServerTime(long localTimeMillis)
    {
        return adjust(localTimeMillis);
    }

    public SkewInfo get()
    {
        return getSkew();
    }
}
