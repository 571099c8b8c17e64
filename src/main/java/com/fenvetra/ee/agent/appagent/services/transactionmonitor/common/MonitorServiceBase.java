package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

/**
 * Base of a monitor service that instruments match points: once a match point config has been
 * applied its instrumentation is kept in place.
 */
public class MonitorServiceBase extends AbstractMatchPointService
{
    public void updateConfig(TransactionMatchPointConfig config)
    {
        applyConfig(config);
    }

    protected boolean isInstrumentationForced()
    {
        return isInstrumentationRequired();
    }
}
