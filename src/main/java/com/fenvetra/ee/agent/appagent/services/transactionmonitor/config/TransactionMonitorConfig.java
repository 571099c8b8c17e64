package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendDefinition;

import java.util.List;

public class TransactionMonitorConfig {
    private List<BackendConfigWrapper> backendConfigs;
    private List<BackendDefinition> backendDefinitions;
    private List<BackendConfigWrapper> backends;
    private volatile int resultSetReportThreshold;

    public TransactionMonitorConfig() {
    }

    /** The config of one exit point's control: the exit point's backend definition alone. */
    public TransactionMonitorConfig(BackendConfigWrapper definition) {
        this.backends = this.backendConfigs = java.util.Collections.singletonList(definition);
    }

    public List<BackendConfigWrapper> getBackendConfigs() {
        return this.backendConfigs;
    }

    public List<BackendDefinition> getBackendDefinitions() {
        return this.backendDefinitions;
    }

    public List<BackendConfigWrapper> getBackends() {
        return this.backends;
    }

    /** The definition of the EJB entry points, that the EJB interceptors follow. */
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef getEntryPointConfig() {
        return com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3.getEntryPointDef(
                com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType.EJB);
    }

    /** The time (ms) a result set's iteration takes before the snapshot reports it as a call. */
    public int getResultSetReportThreshold() {
        return this.resultSetReportThreshold;
    }

}
