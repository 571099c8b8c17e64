package com.fenvetra.ee.controller.api.dto.serviceendpoint;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

public class ServiceEndpointDefinition {
    private TransactionEntryPointType entryPointType;
    private IMatchPointRule matchPointRule;
    private String name;

    public TransactionEntryPointType getEntryPointType() {
        return entryPointType;
    }

    public String getName() {
        return name;
    }

    public IMatchPointRule getMatchPointRule() {
        return matchPointRule;
    }
}
