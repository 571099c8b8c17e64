package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class EUMInjectionRule {
    private boolean enabled;
    private boolean injectHeader;
    private boolean executeOnMethodBegin;
    private POJOMethodDefinition instrumentationMethod;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInjectHeader() {
        return injectHeader;
    }

    public boolean isExecuteOnMethodBegin() {
        return executeOnMethodBegin;
    }

    public POJOMethodDefinition getInstrumentationMethod() {
        return instrumentationMethod;
    }
}
