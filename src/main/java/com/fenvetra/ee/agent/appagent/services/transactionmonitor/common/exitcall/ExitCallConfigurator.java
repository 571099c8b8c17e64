package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionUpdateResult;
import com.fenvetra.ee.rest.controller.request.ApplicationDataSet;

/** The registry updater under the names the business-transaction registry and its fetcher call it by. */
public class ExitCallConfigurator extends ExitCallRegistryUpdater
{
    public ExitCallConfigurator(ExitCallRegistry arg0)
    {
        super(arg0);
    }

    public void apply(TransactionUpdateResult arg0)
    {
        registerResolutions(arg0.getDataSet().getNodeResolutionInfos());
        applyUpdate(arg0);
    }

    public void configure(ApplicationDataSet arg0)
    {
        populateDataSet(arg0);
    }
}
