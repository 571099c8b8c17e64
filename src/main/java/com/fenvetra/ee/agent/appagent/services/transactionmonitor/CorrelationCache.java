package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BusinessTransactionRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigChannelWrapper;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.util.spi.AgentTimeUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The ids the controller gave correlation keys. A key not registered yet is queued; CorrelationCacheFlushTask
 * registers the queued keys with the controller, up to the registration limit.
 */
public class CorrelationCache {
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(CorrelationCache.class);

    private final ConcurrentMap<String, AgentConfig> registeredCorrelations = new ConcurrentHashMap<String, AgentConfig>();
    private final BlockingQueue<String> pendingQueue;
    private final List<String> drainBuffer = new ArrayList<String>();
    private final List<ApplicationDiagnosticData> pendingDiagnostics = new ArrayList<ApplicationDiagnosticData>();
    private final ConfigChannelWrapper registrationService;
    private final EventService agentContext;
    private final int capacity;
    private final int registrationLimit;
    private volatile boolean disabled;
    private volatile int extractCount;

    public CorrelationCache(ConfigChannelWrapper registrationService, EventService agentContext, int capacity,
                            int registrationLimit) {
        this.registrationService = registrationService;
        this.agentContext = agentContext;
        this.capacity = capacity;
        this.registrationLimit = registrationLimit;
        this.pendingQueue = new ArrayBlockingQueue<String>(capacity);
        // registers the queued keys at the registry's short poll, reports dropped keys at its long one
        ConfigurationManager.getScheduler().scheduleAtFixedRate(new CorrelationCacheFlushTask(this, this),
                BusinessTransactionRegistry.DEFAULT_SHORT_INTERVAL, BusinessTransactionRegistry.DEFAULT_SHORT_INTERVAL, AgentTimeUnit.SECONDS);
        ConfigurationManager.getScheduler().scheduleAtFixedRate(new WarningReporterTask(this, this),
                BusinessTransactionRegistry.DEFAULT_LONG_INTERVAL, BusinessTransactionRegistry.DEFAULT_LONG_INTERVAL, AgentTimeUnit.SECONDS);
    }

    /** The id registered for the key; an unknown key is queued for registration and gives null. */
    public Long lookup(String value) {
        Long id = lookupTypeId(value);
        if (id == null && !disabled && !isRegistrationLimitReached(this) && !pendingQueue.contains(value)
                && !pendingQueue.offer(value)) {
            extractCount++;
        }
        return id;
    }

    /** The id registered for the key, or null. */
    public Long lookupTypeId(String value) {
        AgentConfig id = value == null ? null : registeredCorrelations.get(value);
        return id == null ? null : id.getId();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public static EventService getAgentContext(CorrelationCache value) {
        return value.agentContext;
    }

    public static int getCapacity(CorrelationCache value) {
        return value.capacity;
    }

    public static List<String> getDrainBuffer(CorrelationCache value) {
        return value.drainBuffer;
    }

    public static int getExtractCount(CorrelationCache value) {
        return value.extractCount;
    }

    public static org.apache.log4j.Logger getLogger() {
        return logger;
    }

    public static List<ApplicationDiagnosticData> getPendingDiagnostics(CorrelationCache value) {
        return value.pendingDiagnostics;
    }

    public static BlockingQueue<String> getPendingQueue(CorrelationCache value) {
        return value.pendingQueue;
    }

    public static ConcurrentMap<String, AgentConfig> getRegisteredCorrelations(CorrelationCache value) {
        return value.registeredCorrelations;
    }

    public static int getRegistrationLimit(CorrelationCache value) {
        return value.registrationLimit;
    }

    public static ConfigChannelWrapper getRegistrationService(CorrelationCache value) {
        return value.registrationService;
    }

    public static boolean isDisabled(CorrelationCache value) {
        return value.disabled;
    }

    public static boolean isRegistrationLimitReached(CorrelationCache value) {
        return value.registeredCorrelations.size() >= value.registrationLimit;
    }

    public static void setExtractCount(CorrelationCache value, int count) {
        value.extractCount = count;
    }

}
