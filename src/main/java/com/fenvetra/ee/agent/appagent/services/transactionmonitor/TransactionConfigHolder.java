package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

public interface TransactionConfigHolder {
    TransactionMatchPointConfig getMatchPointConfig();
}
