package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

public class TransactionMonitorAccess {
    private static ExitCallContext instance;

    public static ExitCallContext getInstance() {
        return instance;
    }

    public static ServiceCallState serviceCallState() {
        return null;
    }

}
