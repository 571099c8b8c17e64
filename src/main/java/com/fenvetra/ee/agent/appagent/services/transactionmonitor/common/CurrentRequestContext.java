package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class CurrentRequestContext
{
    public enum PurgeReason
    {
        invalidAffinity
    }
}
