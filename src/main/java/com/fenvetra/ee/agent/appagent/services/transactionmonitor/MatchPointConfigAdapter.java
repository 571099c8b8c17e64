package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

public class MatchPointConfigAdapter implements TransactionConfigHolder {
    private TransactionMatchPointConfig transactionMatchPointConfig;

    public MatchPointConfigAdapter(TransactionMatchPointConfig transactionMatchPointConfig) {
        this.transactionMatchPointConfig = transactionMatchPointConfig;
    }

    public TransactionMatchPointConfig getMatchPointConfig() {
        return this.transactionMatchPointConfig;
    }

}
