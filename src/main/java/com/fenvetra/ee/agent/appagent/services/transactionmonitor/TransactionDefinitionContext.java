package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class TransactionDefinitionContext {
    private TransactionDefinition definition;
    private MethodInvocationDataGathererConfig config;

    //pojo tx
    private POJOMatchType matchType;
    private String pojoClassName;
    private String pojoMethodName;

    public MethodInvocationDataGathererConfig getConfig() {
        return config;
    }

    public TransactionDefinition getDefinition() {
        return definition;
    }

    public void setMatchType(POJOMatchType matchType) {
        this.matchType = matchType;
    }

    public void setPojoClassName(String pojoClassName) {
        this.pojoClassName = pojoClassName;
    }

    public void setPojoMethodName(String pojoMethodName) {
        this.pojoMethodName = pojoMethodName;
    }

    public POJOMatchType getMatchType() {
        return matchType;
    }

    public String getPojoClassName() {
        return pojoClassName;
    }

    public String getPojoMethodName() {
        return pojoMethodName;
    }

    public void setConfig(MethodInvocationDataGathererConfig config) {
        this.config = config;
    }

    public void setDefinition(TransactionDefinition definition) {
        this.definition = definition;
    }
}
