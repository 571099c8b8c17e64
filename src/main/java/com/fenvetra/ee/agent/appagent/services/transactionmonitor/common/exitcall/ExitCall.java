package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;

public interface ExitCall
{
    // generated-members
    boolean isResolved();

    BackendIdentifier getBackendIdentifier();
}
