package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

public class MatchPointConfigAdapter {
    private TransactionMatchPointConfig transactionMatchPointConfig;

    public MatchPointConfigAdapter(TransactionMatchPointConfig transactionMatchPointConfig) {
        this.transactionMatchPointConfig = transactionMatchPointConfig;
    }

}
