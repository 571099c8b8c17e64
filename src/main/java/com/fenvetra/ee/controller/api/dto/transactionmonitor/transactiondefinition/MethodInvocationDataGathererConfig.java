package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class MethodInvocationDataGathererConfig {
    private String name;
    private String gathererType;
    private int position;
    private boolean returnValue;
    private ObjectDataTransformer objectDataTransformer;

    public MethodInvocationDataGathererConfig() {
    }

    public String getName() {
        return this.name;
    }

    public String getGathererType() {
        return this.gathererType;
    }

    public void setGathererType(String gathererType) {
        this.gathererType = gathererType;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isReturnValue() {
        return this.returnValue;
    }

    public ObjectDataTransformer getObjectDataTransformer() {
        return this.objectDataTransformer;
    }

    public void setObjectDataTransformer(ObjectDataTransformer objectDataTransformer) {
        this.objectDataTransformer = objectDataTransformer;
    }
}
