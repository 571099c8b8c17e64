package com.fenvetra.ee.agent.commonservices;

/**
 * What the agent's common services share with the reporters they run: the clock skew to the
 * controller, which the reporters apply to the timestamps they send.
 */
public class ServiceContext
{
    private final SkewHandler skewHandler;

    public ServiceContext(SkewHandler skewHandler)
    {
        this.skewHandler = skewHandler;
    }

    public SkewHandler getSkewHandler()
    {
        return skewHandler;
    }
}
