package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;

/**
 * What a snapshot collector is collecting for: the policy that asked for the snapshot and its options.
 */
public class CollectorConfig {

    private final String policyName;
    private final SnapshotPolicy policy;
    private int samplingValue;
    private String deepDivePolicy;
    private String diagnosticSessionGuid;
    private boolean dropCallGraphs;

    public CollectorConfig(String policyName, SnapshotPolicy policy) {
        this.policyName = policyName;
        this.policy = policy;
    }

    public String getPolicyName() {
        return policyName;
    }

    public SnapshotPolicy getPolicy() {
        return policy;
    }

    public int getSamplingValue() {
        return samplingValue;
    }

    public void setSamplingValue(int samplingValue) {
        this.samplingValue = samplingValue;
    }

    public String getDeepDivePolicy() {
        return deepDivePolicy;
    }

    public void setDeepDivePolicy(String deepDivePolicy) {
        this.deepDivePolicy = deepDivePolicy;
    }

    public String getDiagnosticSessionGuid() {
        return diagnosticSessionGuid;
    }

    public void setDiagnosticSessionGuid(String diagnosticSessionGuid) {
        this.diagnosticSessionGuid = diagnosticSessionGuid;
    }

    public void setDropCallGraphs(boolean dropCallGraphs) {
        this.dropCallGraphs = dropCallGraphs;
    }

    /**
     * @return whether the call graph of the snapshot with this request guid, started at this time, is kept
     */
    public boolean shouldKeep(String requestGuid, long startTime) {
        return !dropCallGraphs;
    }
}
