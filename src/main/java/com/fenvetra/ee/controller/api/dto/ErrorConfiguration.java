package com.fenvetra.ee.controller.api.dto;

public class ErrorConfiguration {
    private CustomLoggerDefinition[] customerLoggerDefinitions;

    public void setCustomerLoggerDefinitions(CustomLoggerDefinition[] customerLoggerDefinitions) {
        this.customerLoggerDefinitions = customerLoggerDefinitions;
    }

    public static ErrorConfiguration getDefaultValue() {
        ErrorConfiguration config = new ErrorConfiguration();
        config.customerLoggerDefinitions = new CustomLoggerDefinition[0];
        return config;
    }
}
