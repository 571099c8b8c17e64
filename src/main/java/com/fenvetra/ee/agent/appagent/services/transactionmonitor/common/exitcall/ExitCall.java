package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;

public interface ExitCall
{
    boolean isResolved();

    BackendIdentifier getBackendIdentifier();
}
