package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.spi.CallDepthCounter;

public class RequestTimeline
{
    public void clear()
    {
        // GEN-TODO
    }

    public CallDepthCounter getCounter(long arg0)
    {
        return null; // GEN-TODO
    }
}
