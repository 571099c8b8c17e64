package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class ADataGathererConfig {
    private long id;
    private String name;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
