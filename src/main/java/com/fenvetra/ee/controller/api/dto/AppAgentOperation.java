package com.fenvetra.ee.controller.api.dto;

public class AppAgentOperation {
    private long id;
    private String operationName;
    private String actionGUID;
    private EntityDefinition affectedEntity;
    private NameValuePair[] properties;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getActionGUID() {
        return actionGUID;
    }

    public EntityDefinition getAffectedEntity() {
        return affectedEntity;
    }

    public NameValuePair[] getProperties() {
        return properties;
    }

    public void setProperties(NameValuePair[] properties) {
        this.properties = properties;
    }
}
