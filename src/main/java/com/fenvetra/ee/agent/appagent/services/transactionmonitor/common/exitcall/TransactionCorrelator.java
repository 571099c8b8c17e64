package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class TransactionCorrelator
{
    public static Object SelfServiceStatus;
}
