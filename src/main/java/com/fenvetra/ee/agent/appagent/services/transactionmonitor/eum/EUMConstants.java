package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** Constants of end-user-monitoring injection. */
public class EUMConstants
{
    /** What started the EUM state of a request. */
    public enum ContextInitType
    {
        SERVLET,
        FILTER
    }
}
