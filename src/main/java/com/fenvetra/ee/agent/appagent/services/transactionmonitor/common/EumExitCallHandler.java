package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumExitCallReporter;

/**
 * Hands the end of an exit call to end-user monitoring.
 */
public class EumExitCallHandler
{
    private EumExitCallHandler()
    {
    }

    public static void onExitCallEnd(TransactionContext2 context)
    {
        EumExitCallReporter.exitCallCompleted(context);
    }
}
