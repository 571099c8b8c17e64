package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class InfoPointGathererConfig {
    private long id;
    private String name;
    private String jsonDefinition;
    private POJOMethodDefinition methodDefinition;
    private InfoPointMetricDefinition[] metricDefinitions;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getJsonDefinition() {
        return jsonDefinition;
    }

    public POJOMethodDefinition getMethodDefinition() {
        return methodDefinition;
    }

    public InfoPointMetricDefinition[] getMetricDefinitions() {
        return metricDefinitions;
    }
}
