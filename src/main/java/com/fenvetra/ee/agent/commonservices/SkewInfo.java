package com.fenvetra.ee.agent.commonservices;

public class SkewInfo
{
    // generated-members
    public boolean positive;

    public Object offset;

    public boolean skewDetected;

    public long skewMillis;

    public boolean skewPositive;

    public Object enabled;

    public boolean ahead;
}
