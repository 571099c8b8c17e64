package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class XmlJavaBindingConfig {
    private String bindingClassName;
    private String[] chainedGetter;

    public String getBindingClassName() {
        return this.bindingClassName;
    }

    public String[] getChainedGetter() {
        return this.chainedGetter;
    }
}
