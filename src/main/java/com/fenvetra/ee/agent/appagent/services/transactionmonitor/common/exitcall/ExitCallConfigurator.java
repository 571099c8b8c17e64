package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionUpdateResult;
import com.fenvetra.ee.rest.controller.request.ApplicationDataSet;

public class ExitCallConfigurator
{
    public ExitCallConfigurator(ExitCallRegistry arg0)
    {
        // GEN-TODO
    }

    public void apply(TransactionUpdateResult arg0)
    {
        // GEN-TODO
    }

    public void configure(ApplicationDataSet arg0)
    {
        // GEN-TODO
    }
}
