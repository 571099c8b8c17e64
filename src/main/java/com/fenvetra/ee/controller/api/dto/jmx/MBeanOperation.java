package com.fenvetra.ee.controller.api.dto.jmx;

public class MBeanOperation {
    private String name;
    private String description;
    private String returnType;
    private MBeanOperationParameter[] parameters;

    public MBeanOperation(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public MBeanOperationParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(MBeanOperationParameter[] parameters) {
        this.parameters = parameters;
    }
}
