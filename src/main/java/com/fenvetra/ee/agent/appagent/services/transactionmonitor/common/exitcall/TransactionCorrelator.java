package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class TransactionCorrelator
{
    public enum SelfServiceStatus
    {
        UNDETERMINED, ENABLED, DISABLED
    }
}
