package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class ActivityProducerConsumerConfiguration {
    private boolean activityProducer;
    private boolean inProcess;
    private POJOMethodDefinition instrumentationConfig;
    private boolean splitExit;
    private CustomExitPointDefinition exitPointDefinition;
    private boolean async;
    private Object instrumentationPointValidatorConfig;
    private ActivityProducerConsumerConfiguration correlationConfiguration;
    private boolean activityProcessedInLoop;
    private boolean activityDemarcator;
    private boolean pojoEntry;
    private boolean startMultithreadedTransaction;
    private boolean endMultithreadedTransaction;

    public boolean isActivityProducer() {
        return this.activityProducer;
    }

    public boolean isInProcess() {
        return this.inProcess;
    }

    public POJOMethodDefinition getInstrumentationConfig() {
        return this.instrumentationConfig;
    }

    public boolean isSplitExit() {
        return this.splitExit;
    }

    public CustomExitPointDefinition getExitPointDefinition() {
        return this.exitPointDefinition;
    }

    public boolean isAsync() {
        return this.async;
    }

    public Object getInstrumentationPointValidatorConfig() {
        return this.instrumentationPointValidatorConfig;
    }

    public ActivityProducerConsumerConfiguration getCorrelationConfiguration() {
        return this.correlationConfiguration;
    }

    public boolean isActivityProcessedInLoop() {
        return this.activityProcessedInLoop;
    }

    public boolean isActivityDemarcator() {
        return this.activityDemarcator;
    }

    public boolean isPojoEntry() {
        return this.pojoEntry;
    }

    public boolean isStartMultithreadedTransaction() {
        return this.startMultithreadedTransaction;
    }

    public boolean isEndMultithreadedTransaction() {
        return this.endMultithreadedTransaction;
    }

    public void setActivityProducer(boolean activityProducer) {
        this.activityProducer = activityProducer;
    }

    public void setInProcess(boolean inProcess) {
        this.inProcess = inProcess;
    }

    public void setInstrumentationConfig(POJOMethodDefinition instrumentationConfig) {
        this.instrumentationConfig = instrumentationConfig;
    }

    public void setSplitExit(boolean splitExit) {
        this.splitExit = splitExit;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setCorrelationConfiguration(ActivityProducerConsumerConfiguration correlationConfiguration) {
        this.correlationConfiguration = correlationConfiguration;
    }

    public void setActivityProcessedInLoop(boolean activityProcessedInLoop) {
        this.activityProcessedInLoop = activityProcessedInLoop;
    }

    public void setActivityDemarcator(boolean activityDemarcator) {
        this.activityDemarcator = activityDemarcator;
    }

    public void setPojoEntry(boolean pojoEntry) {
        this.pojoEntry = pojoEntry;
    }

    public void setStartMultithreadedTransaction(boolean startMultithreadedTransaction) {
        this.startMultithreadedTransaction = startMultithreadedTransaction;
    }

    public void setEndMultithreadedTransaction(boolean endMultithreadedTransaction) {
        this.endMultithreadedTransaction = endMultithreadedTransaction;
    }
}
