package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class TransactionCorrelator
{
    // generated-members
    public static Object SelfServiceStatus;
}
