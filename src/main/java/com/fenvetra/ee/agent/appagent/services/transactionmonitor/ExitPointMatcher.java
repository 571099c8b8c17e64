package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class ExitPointMatcher {
    private static final ExitPointMatcher instance = new ExitPointMatcher();

    public boolean matches(TransactionExitPointType arg0, String arg1) {
        return false;
    }

    public static ExitPointMatcher getInstance() {
        return instance;
    }

}
