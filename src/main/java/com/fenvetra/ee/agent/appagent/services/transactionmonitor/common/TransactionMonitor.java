package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.MemoryOverloadMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitorConfiguration;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMetricsReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.CallMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionMonitor;
import com.fenvetra.ee.rest.controller.request.AsyncTransactionConfigs;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TransactionMonitor
{
    // generated-members
    private boolean overloaded;

    private Object appServerInfo;

    private Object agentServices;

    private boolean configLocked;

    private Object bTStateRegistry;

    private Object serviceEndpointRegistry;

    private Object backendRegistry;

    private Object bciEngine;

    private TransactionMonitorControl[] controls;

    private Object exitCallManager;

    private Object configChannel;

    private Object registry;

    private Object serviceEndpointCorrelator;

    private Object endpointLimiter;

    private boolean devMode;

    private TransactionContext transactionContext;

    private boolean trackingOutsideTransactions;

    private Object snapshotCollector;

    private NetworkTransactionMonitor networkMonitor;

    private TransactionMetricsReporter metricsReporter;

    private Object errorHandler;

    private Object currentContext;

    private Object infoPointMetricReporter;

    private TransactionContext2 contextProvider;

    private Object agentState;

    private TransactionContext2 currentTransaction;

    private Object discoverySettings;

    private TransactionMonitorState monitorState;

    private Long btRegistry;

    private Object contextRegistry;

    private TransactionContext transactionRegistry;

    private Object threadContext;

    private Object activeTransaction;

    private Object entryPointNames;

    private boolean completionListenerTrackingEnabled;

    private Object eventService;

    private ErrorMetricsSink errorMetricsSink;

    private CallMetrics callMetrics;

    private boolean httpSnapshotEnabled;

    private Object btStateRegistry;

    private long agentInfo;

    private Object thresholdProvider;

    public Object requestLimit;

    private Object creationGate;

    private Object samplingManager;

    private Object crossAppManager;

    private Object backendMetricReporter;

    private static MonitorConfiguration instance;

    private static Object cacheSize;

    public void addOverloadObserver(MemoryOverloadMonitor arg0)
    {
        // GEN-TODO
    }

    public boolean isOverloaded()
    {
        return overloaded;
    }

    public Object getAppServerInfo()
    {
        return appServerInfo;
    }

    public Object getAgentServices()
    {
        return agentServices;
    }

    public boolean isConfigLocked()
    {
        return configLocked;
    }

    public void deleteEntities(Set arg0)
    {
        // GEN-TODO
    }

    public void updateConfigObjects(Set arg0)
    {
        // GEN-TODO
    }

    public void updateLatestConfigObjects(Set arg0)
    {
        // GEN-TODO
    }

    public void updateLatestSecondaryConfigObjects(Set arg0)
    {
        // GEN-TODO
    }

    public Object getBTStateRegistry()
    {
        return bTStateRegistry;
    }

    public Object getServiceEndpointRegistry()
    {
        return serviceEndpointRegistry;
    }

    public void onConfigUpdated()
    {
        // GEN-TODO
    }

    public Object getBackendRegistry()
    {
        return backendRegistry;
    }

    public void updateAsyncTransactionConfigs(AsyncTransactionConfigs arg0)
    {
        // GEN-TODO
    }

    public Object getBciEngine()
    {
        return bciEngine;
    }

    public void resetEntryPointConfig()
    {
        // GEN-TODO
    }

    public void setControls(TransactionMonitorControl[] arg0)
    {
        this.controls = arg0;
    }

    public Object getExitCallManager()
    {
        return exitCallManager;
    }

    public Object getConfigChannel()
    {
        return configChannel;
    }

    public Object getRegistry()
    {
        return registry;
    }

    public void disable()
    {
        // GEN-TODO
    }

    public void enable()
    {
        // GEN-TODO
    }

    public Object getServiceEndpointCorrelator()
    {
        return serviceEndpointCorrelator;
    }

    public Object getEndpointLimiter()
    {
        return endpointLimiter;
    }

    public void setDevMode(boolean arg0)
    {
        this.devMode = arg0;
    }

    public TransactionContext getTransactionContext()
    {
        return transactionContext;
    }

    public boolean isTrackingOutsideTransactions()
    {
        return trackingOutsideTransactions;
    }

    public Object getSnapshotCollector()
    {
        return snapshotCollector;
    }

    public NetworkTransactionMonitor getNetworkMonitor()
    {
        return networkMonitor;
    }

    public TransactionMetricsReporter getMetricsReporter()
    {
        return metricsReporter;
    }

    public Object getErrorHandler()
    {
        return errorHandler;
    }

    public boolean beginCorrelation(String arg0)
    {
        return false; // GEN-TODO
    }

    public Object getCurrentContext()
    {
        return currentContext;
    }

    public void continueCorrelation(String arg0)
    {
        // GEN-TODO
    }

    public void markTransactionIdentified()
    {
        // GEN-TODO
    }

    public void startTransaction(TransactionDescriptor arg0)
    {
        // GEN-TODO
    }

    public void markTransactionUnidentified()
    {
        // GEN-TODO
    }

    public void handleMissingTransactionContext()
    {
        // GEN-TODO
    }

    public Object getInfoPointMetricReporter()
    {
        return infoPointMetricReporter;
    }

    public void attachCorrelationHeader(String arg0)
    {
        // GEN-TODO
    }

    public TransactionContext2 getContextProvider()
    {
        return contextProvider;
    }

    public Object getAgentState()
    {
        return agentState;
    }

    public TransactionContext2 getCurrentTransaction()
    {
        return currentTransaction;
    }

    public void startActivity(String arg0, int arg1, PojoEntryPointInterceptor arg2)
    {
        // GEN-TODO
    }

    public Object getDiscoverySettings()
    {
        return discoverySettings;
    }

    public TransactionMonitorState getMonitorState()
    {
        return monitorState;
    }

    public Long getBtRegistry()
    {
        return btRegistry;
    }

    public void handleIncomingCorrelation(String arg0)
    {
        // GEN-TODO
    }

    public boolean shouldIgnore(String arg0)
    {
        return false; // GEN-TODO
    }

    public Object getContextRegistry()
    {
        return contextRegistry;
    }

    public Object extractCookiesCorrelation(Object arg0)
    {
        return null; // GEN-TODO
    }

    public TransactionContext getTransactionRegistry()
    {
        return transactionRegistry;
    }

    public void populateRequestMap(Object arg0, Map<String,String> arg1)
    {
        // GEN-TODO
    }

    public Object getThreadContext()
    {
        return threadContext;
    }

    public Object getActiveTransaction()
    {
        return activeTransaction;
    }

    public Object getEntryPointNames()
    {
        return entryPointNames;
    }

    public boolean isCompletionListenerTrackingEnabled()
    {
        return completionListenerTrackingEnabled;
    }

    public void logState(Logger arg0, Level arg1)
    {
        // GEN-TODO
    }

    public Object getEventService()
    {
        return eventService;
    }

    public ErrorMetricsSink getErrorMetricsSink()
    {
        return errorMetricsSink;
    }

    public CallMetrics getCallMetrics()
    {
        return callMetrics;
    }

    public boolean isHttpSnapshotEnabled()
    {
        return httpSnapshotEnabled;
    }

    public Object getBtStateRegistry()
    {
        return btStateRegistry;
    }

    public long getAgentInfo()
    {
        return agentInfo;
    }

    public Object getThresholdProvider()
    {
        return thresholdProvider;
    }

    public Object getCreationGate()
    {
        return creationGate;
    }

    public Object getSamplingManager()
    {
        return samplingManager;
    }

    public Object getCrossAppManager()
    {
        return crossAppManager;
    }

    public Object getBackendMetricReporter()
    {
        return backendMetricReporter;
    }

    public static MonitorConfiguration getInstance()
    {
        return instance;
    }

    public static Object getCacheSize()
    {
        return cacheSize;
    }

    public boolean processCorrelationHeader(String arg0)
    {
        return false; // GEN-TODO
    }
}
