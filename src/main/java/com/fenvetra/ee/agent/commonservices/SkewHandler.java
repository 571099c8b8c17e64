package com.fenvetra.ee.agent.commonservices;

public class SkewHandler
{
    // generated-members
    public long adjust(long arg0)
    {
        return 0; // GEN-TODO
    }
}
