package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;

/** Tells the EUM state of the request that an exit call ended, so the footer's metadata is built anew. */
public class EumExitCallReporter
{
    private EumExitCallReporter()
    {
    }

    public static void exitCallCompleted(TransactionContext2 context)
    {
        if (context == null || !EUMConfigManager.getInstance().isActive())
        {
            return;
        }
        EumRequestState state = TransactionMonitorService3.getInstance().getEumRequestState();
        if (state != null && state.isActive())
        {
            state.clear();
        }
    }
}
