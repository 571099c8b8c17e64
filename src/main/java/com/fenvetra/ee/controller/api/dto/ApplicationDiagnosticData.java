package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;

import java.util.Map;

/**
 * One piece of application diagnostic data (an error, a stack trace, a service endpoint, ...) that the agent
 * registers with the controller under its key to get the id its metrics are reported under.
 */
public class ApplicationDiagnosticData {
    private final String key;
    private final String code;
    private final String source;
    private final ApplicationDiagnosticDataType type;
    private EntityDefinition[] entities;
    private String payload;
    private Map<String, String> properties;

    public ApplicationDiagnosticData(String key, String code, String source, ApplicationDiagnosticDataType type) {
        this.key = key;
        this.code = code;
        this.source = source;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public ApplicationDiagnosticDataType getType() {
        return type;
    }

    public void setEntities(EntityDefinition[] entities) {
        this.entities = entities;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public String toString() {
        return key;
    }
}
