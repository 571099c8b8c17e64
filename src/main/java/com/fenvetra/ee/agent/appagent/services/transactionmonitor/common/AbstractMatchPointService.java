package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

/**
 * Base of the services that instrument match points: keeps the match point config applied at run
 * time; once one is applied, the services keep their instrumentation in place.
 */
public abstract class AbstractMatchPointService
{
    private volatile TransactionMatchPointConfig currentMatchPointConfig;

    public void applyConfig(TransactionMatchPointConfig config)
    {
        this.currentMatchPointConfig = config;
    }

    public TransactionMatchPointConfig getCurrentMatchPointConfig()
    {
        return currentMatchPointConfig;
    }

    protected boolean isInstrumentationRequired()
    {
        return currentMatchPointConfig != null;
    }
}
