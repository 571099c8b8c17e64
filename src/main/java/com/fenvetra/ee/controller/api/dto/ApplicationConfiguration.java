package com.fenvetra.ee.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.InstrumentationLevel;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransactionConfiguration;

public class ApplicationConfiguration {
    private long lastModificationTimestamp;
    private InstrumentationLevel instrumentationLevel;
    private CallGraphConfiguration callGraphConfiguration;
    private ErrorConfiguration errorConfig;
    private EUMConfiguration eumConfiguration;
    private BusinessTransactionConfiguration defaultTransactionConfiguration;
    private BusinessTransactionConfiguration defaultBackgroundTransactionConfiguration;
    private int snapshotQuietTimePostSLAFailureInMinutes;
    private boolean asyncActivitySupported;

    public long getLastModificationTimestamp() {
        return lastModificationTimestamp;
    }

    public void setLastModificationTimestamp(long lastModificationTimestamp) {
        this.lastModificationTimestamp = lastModificationTimestamp;
    }

    public InstrumentationLevel getInstrumentationLevel() {
        return instrumentationLevel;
    }

    public void setInstrumentationLevel(InstrumentationLevel instrumentationLevel) {
        this.instrumentationLevel = instrumentationLevel;
    }

    public CallGraphConfiguration getCallGraphConfiguration() {
        return callGraphConfiguration;
    }

    public void setCallGraphConfiguration(CallGraphConfiguration callGraphConfiguration) {
        this.callGraphConfiguration = callGraphConfiguration;
    }

    public ErrorConfiguration getErrorConfig() {
        return errorConfig;
    }

    public void setErrorConfig(ErrorConfiguration errorConfig) {
        this.errorConfig = errorConfig;
    }

    public EUMConfiguration getEumConfiguration() {
        return eumConfiguration;
    }

    public void setEumConfiguration(EUMConfiguration eumConfiguration) {
        this.eumConfiguration = eumConfiguration;
    }

    public void setDefaultTransactionConfiguration(BusinessTransactionConfiguration defaultTransactionConfiguration) {
        this.defaultTransactionConfiguration = defaultTransactionConfiguration;
    }

    public void setDefaultBackgroundTransactionConfiguration(BusinessTransactionConfiguration defaultBackgroundTransactionConfiguration) {
        this.defaultBackgroundTransactionConfiguration = defaultBackgroundTransactionConfiguration;
    }

    public int getSnapshotQuietTimePostSLAFailureInMinutes() {
        return snapshotQuietTimePostSLAFailureInMinutes;
    }

    public void setSnapshotQuietTimePostSLAFailureInMinutes(int snapshotQuietTimePostSLAFailureInMinutes) {
        this.snapshotQuietTimePostSLAFailureInMinutes = snapshotQuietTimePostSLAFailureInMinutes;
    }

    public void setAsyncActivitySupported(boolean asyncActivitySupported) {
        this.asyncActivitySupported = asyncActivitySupported;
    }
}
