package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class InfoPointGathererConfig {
    private long id;
    private String name;
    private String jsonDefinition;
    private POJOMethodDefinition methodDefinition;
    private InfoPointMetricDefinition[] metricDefinitions;

    public InfoPointGathererConfig(long id, String name, POJOMethodDefinition methodDefinition,
                                   InfoPointMetricDefinition[] metricDefinitions) {
        this.id = id;
        this.name = name;
        this.methodDefinition = methodDefinition;
        this.metricDefinitions = metricDefinitions;
    }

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
