package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TrackingConfig;
import com.fenvetra.ee.util.javaspecific.ArrayListImpl;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The business transactions the agent knows: their descriptors by name and entry point type, and
 * by the id the controller gave them.
 */
public class BTStateRegistry {
    private final java.util.concurrent.atomic.AtomicInteger configuredCount = new java.util.concurrent.atomic.AtomicInteger();
    private final java.util.concurrent.atomic.AtomicInteger discoveredCount = new java.util.concurrent.atomic.AtomicInteger();
    private ExitCallRegistry exitCallRegistry;
    private final CrossAppRegistry crossAppRegistry = new CrossAppRegistry();
    private final ComponentRegistry componentRegistry = new ComponentRegistry();
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionIdTracker idTracker = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionIdTracker();
    private final ConcurrentHashMap<String, TransactionDescriptor> byName = new ConcurrentHashMap<String, TransactionDescriptor>();

    /** The registry that reports new business transactions to the controller and takes their ids; set when the monitor starts. */
    private com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BusinessTransactionRegistry transactionRegistry;

    public void setTransactionRegistry(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BusinessTransactionRegistry transactionRegistry) {
        this.transactionRegistry = transactionRegistry;
    }

    /** A new transaction's descriptor: the one the controller registry holds for it, pending registration, once the monitor started. */
    private TransactionDescriptor newDescriptor(String name, DiscoveryNamingConfig namingConfig, TransactionEntryPointType entryPointType,
            BusinessTransactionType btType, TrackingConfig settings) {
        TransactionDescriptor descriptor = transactionRegistry == null ? null : transactionRegistry.getOrCreateDiscovered(name, namingConfig,
                entryPointType, btType, TransactionMonitorService3.getInstance().getMetricsProvider(), TransactionMonitorService3.getComponentId());
        return descriptor != null ? descriptor : new TransactionDescriptor(-1L, entryPointType, name, settings);
    }

    private static String key(Object name, Object entryPointType) {
        return entryPointType + "|" + name;
    }

    private static TrackingConfig trackingConfig() {
        return TransactionMonitorService3.getInstance().getTrackingConfig();
    }

    private TransactionDescriptor register(TransactionDescriptor descriptor) {
        TransactionDescriptor existing = byName.putIfAbsent(key(descriptor.getInternalName(), descriptor.getEntryPointType()), descriptor);
        return existing != null ? existing : descriptor;
    }

    public TransactionDescriptor createByBtId(long arg0, ArrayListImpl arg1) {
        return new TransactionDescriptor(arg0, null, trackingConfig());
    }
    /** A descriptor for a configured transaction that is not kept in the registry. */
    public TransactionDescriptor createTemporary(String name, DiscoveryNamingConfig namingConfig, TransactionEntryPointType entryPointType,
            BusinessTransactionType btType, TransactionDescriptor overflow, TrackingConfig settings) {
        return new TransactionDescriptor(-1L, entryPointType, name, settings);
    }
    public void enable(Object arg0, Object arg1) {
    }
    public TransactionDescriptor find(String arg0, Object arg1, DiscoveryNamingConfig arg2) {
        return byName.get(key(arg0, arg1));
    }
    public TransactionDescriptor findByBtId(long arg0, ArrayListImpl arg1) {
        return getTransaction(arg0);
    }
    public TransactionDescriptor findById(Object value) {
        return value instanceof Number ? getTransaction(((Number) value).longValue()) : null;
    }
    public TransactionDescriptor findByName(String arg0, TransactionEntryPointType arg1, DiscoveryNamingConfig arg2) {
        return byName.get(key(arg0, arg1));
    }
    /** The controller's id of the named transaction, or null while it has none. */
    public Long findBtId(String name, TransactionEntryPointType entryPointType) {
        TransactionDescriptor descriptor = byName.get(key(name, entryPointType));
        return descriptor == null ? null : descriptor.getId();
    }
    public TransactionDescriptor findTransaction(String arg0, TransactionEntryPointType arg1, DiscoveryNamingConfig arg2) {
        return byName.get(key(arg0, arg1));
    }
    public TransactionDescriptor findTransactionDescriptor(Object arg0, TransactionEntryPointType arg1, Object arg2) {
        return byName.get(key(arg0, arg1));
    }
    public TransactionDescriptor findTransactionDescriptor(Object arg0, TransactionEntryPointType arg1, Object arg2, Object arg3) {
        return byName.get(key(arg0, arg1));
    }
    public TransactionDescriptor findTransactionDescriptor(Object arg0, Object arg1, TransactionEntryPointType arg2, Object arg3, Object arg4, Object arg5) {
        return null;
    }
    /** The transactions registered from the configured match rules. */
    public int getConfiguredCount() {
        return this.configuredCount.get();
    }
    public TransactionDescriptor getDescriptor(Long value) {
        return value == null ? null : getTransaction(value);
    }
    /** The transactions registered as discovered automatically. */
    public int getDiscoveredCount() {
        return this.discoveredCount.get();
    }
    public ComponentRegistry getComponentRegistry() {
        return this.componentRegistry;
    }
    public CrossAppRegistry getCrossAppRegistry() {
        return this.crossAppRegistry;
    }
    /** The ids of the transactions that incoming call chains named. */
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionIdTracker getIdTracker() {
        return this.idTracker;
    }
    public ExitCallRegistry getExitCallRegistry() {
        return this.exitCallRegistry;
    }
    public TransactionDescriptor getTransaction(long value) {
        for (TransactionDescriptor descriptor : byName.values()) {
            if (descriptor.getId() == value) {
                return descriptor;
            }
        }
        return null;
    }
    public Collection<TransactionDescriptor> getTransactions() {
        return new ArrayList<TransactionDescriptor>(byName.values());
    }
    /** Registers a transaction that a configured match rule named. */
    public TransactionDescriptor registerConfigured(String name, DiscoveryNamingConfig namingConfig, TransactionEntryPointType entryPointType,
            BusinessTransactionType btType, TransactionDescriptor overflow, TrackingConfig settings) {
        TransactionDescriptor descriptor = newDescriptor(name, namingConfig, entryPointType, btType, settings);
        TransactionDescriptor registered = register(descriptor);
        if (registered == descriptor) {
            configuredCount.incrementAndGet();
        }
        return registered;
    }

    /** Registers a transaction discovered automatically at its entry point. */
    public TransactionDescriptor registerDiscovered(String name, TransactionEntryPointType entryPointType, BusinessTransactionType btType,
            TransactionDescriptor overflow, TrackingConfig settings) {
        TransactionDescriptor descriptor = newDescriptor(name, null, entryPointType, btType, settings);
        TransactionDescriptor registered = register(descriptor);
        if (registered == descriptor) {
            discoveredCount.incrementAndGet();
        }
        return registered;
    }
    public TransactionDescriptor registerDiscovered(String arg0, DiscoveryNamingConfig arg1, TransactionEntryPointType arg2, long arg3, ArrayListImpl arg4) {
        return register(new TransactionDescriptor(-1L, arg2, arg3, arg0, null, null, trackingConfig()));
    }
    public TransactionDescriptor registerTransaction(String arg0, TransactionEntryPointType arg1, BusinessTransactionType arg2, Object arg3, Object arg4) {
        TransactionDescriptor existing = byName.get(key(arg0, arg1));
        return existing != null ? existing : register(new TransactionDescriptor(-1L, arg1, arg0, trackingConfig()));
    }
    public void registerTransaction(String arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
    }

    // ---- listeners, counts and the config the controller sends per transaction ----

    private final java.util.List<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener> listeners =
            new java.util.concurrent.CopyOnWriteArrayList<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener>();
    private volatile Collection applicationComponents;

    public void addListener(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener listener) {
        listeners.remove(listener);
    }

    public java.util.List<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener> getListeners() {
        return listeners;
    }

    public TransactionDescriptor findDescriptor(long id) {
        return getTransaction(id);
    }

    /** The transactions the controller has given an id. */
    public int getActiveCount() {
        int count = 0;
        for (TransactionDescriptor descriptor : byName.values()) {
            if (descriptor.hasId()) {
                count++;
            }
        }
        return count;
    }

    /** The transactions the controller has given an id. */
    public int getCurrentCount() {
        return getActiveCount();
    }

    /** The transactions still waiting for the controller's id. */
    public int getBacklogCount() {
        return getPendingCount();
    }

    /** Drops the transaction with the given id. */
    public void removeId(long id) {
        byName.values().removeIf(descriptor -> descriptor.getId() == id);
    }

    /** The named transaction; registered when the registry has none. */
    public TransactionDescriptor findOrCreate(String name, TransactionEntryPointType entryPointType, BusinessTransactionType btType,
            Object agentConfig, Object configSelector) {
        return registerTransaction(name, entryPointType, btType, agentConfig, configSelector);
    }

    /** The transactions still waiting for the controller's id. */
    public int getPendingCount() {
        return byName.size() - getActiveCount();
    }

    public void registerDataGathererIds(Long btId, long[] ids) {
        TransactionDescriptor descriptor = getDescriptor(btId);
        if (descriptor != null) {
            descriptor.setDataGathererIds(ids);
        }
    }

    public void registerAsyncTransactionConfigIds(Long btId, long[] ids) {
        TransactionDescriptor descriptor = getDescriptor(btId);
        if (descriptor != null) {
            descriptor.setAsyncTransactionConfigIds(ids);
        }
    }

    public void registerThresholds(Long btId, com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA sla,
            com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds thresholds,
            com.fenvetra.ee.controller.api.dto.StallConfiguration stallConfig, long[] asyncConfigIds) {
        TransactionDescriptor descriptor = getDescriptor(btId);
        if (descriptor != null) {
            descriptor.getThresholdConfig().setSla(sla);
            descriptor.getThresholdConfig().setRequestThresholds(thresholds);
            descriptor.getThresholdConfig().setStallConfig(stallConfig);
            descriptor.setAsyncTransactionConfigIds(asyncConfigIds);
        }
    }

    public void setApplicationComponents(Collection components) {
        this.applicationComponents = components;
    }

    public Collection getApplicationComponents() {
        return applicationComponents;
    }
}
