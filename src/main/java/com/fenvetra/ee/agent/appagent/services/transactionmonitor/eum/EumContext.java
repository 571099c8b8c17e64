package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** The EUM data the transaction monitor keeps for the request a thread serves. */
public class EumContext extends EumData
{
    public EumContext(String browserAgentId)
    {
        super(browserAgentId);
    }
}
