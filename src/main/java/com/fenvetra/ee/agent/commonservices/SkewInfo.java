package com.fenvetra.ee.agent.commonservices;

/**
 * The clock skew measured between the agent and the controller: whether there is one, which way it goes and how
 * large it is.
 */
public class SkewInfo
{
    public boolean positive;

    public long offset;

    public boolean skewDetected;

    public long skewMillis;

    public boolean skewPositive;

    public boolean enabled;

    public boolean ahead;
}
