package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class ADataGathererConfig {
    private String name;

    public String getName() {
        return this.name;
    }
}
