package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

public class TransactionConfigHolder {
    private TransactionMatchPointConfig matchPointConfig;

    public TransactionMatchPointConfig getMatchPointConfig() {
        return this.matchPointConfig;
    }

}
