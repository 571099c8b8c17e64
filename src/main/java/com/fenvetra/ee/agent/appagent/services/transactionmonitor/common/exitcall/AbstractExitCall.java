package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * A kind of exit call: its exit point type and its name.
 */
public abstract class AbstractExitCall
{
    protected abstract TransactionExitPointType getExitPointType();

    public abstract String getName();
}
