package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.ArrayListImpl;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class BTStateRegistry {
    private Object configuredCount;
    private boolean discoveredCount;
    private ExitCallRegistry exitCallRegistry;
    private Object transactions;

    public TransactionDescriptor createByBtId(long arg0, ArrayListImpl arg1) {
        return null;
    }

    public TransactionDescriptor createTemporary(String arg0, DiscoveryNamingConfig arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return null;
    }

    public void enable(Object arg0, Object arg1) {
    }

    public TransactionDescriptor find(String arg0, Object arg1, DiscoveryNamingConfig arg2) {
        return null;
    }

    public TransactionDescriptor findByBtId(long arg0, ArrayListImpl arg1) {
        return null;
    }

    public TransactionDescriptor findById(Object value) {
        return null;
    }

    public TransactionDescriptor findByName(String arg0, TransactionEntryPointType arg1, DiscoveryNamingConfig arg2) {
        return null;
    }

    public TransactionDescriptor findTransaction(String arg0, TransactionEntryPointType arg1, DiscoveryNamingConfig arg2) {
        return null;
    }

    public TransactionDescriptor findTransactionDescriptor(Object arg0, TransactionEntryPointType arg1, Object arg2) {
        return null;
    }

    public TransactionDescriptor findTransactionDescriptor(Object arg0, TransactionEntryPointType arg1, Object arg2, Object arg3) {
        return null;
    }

    public TransactionDescriptor findTransactionDescriptor(Object arg0, Object arg1, TransactionEntryPointType arg2, Object arg3, Object arg4, Object arg5) {
        return null;
    }

    public Object getConfiguredCount() {
        return this.configuredCount;
    }

    public TransactionDescriptor getDescriptor(Long value) {
        return null;
    }

    public boolean getDiscoveredCount() {
        return this.discoveredCount;
    }

    public ExitCallRegistry getExitCallRegistry() {
        return this.exitCallRegistry;
    }

    public TransactionDescriptor getTransaction(long value) {
        return null;
    }

    public Object getTransactions() {
        return this.transactions;
    }

    public TransactionDescriptor registerConfigured(String arg0, DiscoveryNamingConfig arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return null;
    }

    public TransactionDescriptor registerDiscovered(String arg0, DiscoveryNamingConfig arg1, TransactionEntryPointType arg2, long arg3, ArrayListImpl arg4) {
        return null;
    }

    public TransactionDescriptor registerTransaction(String arg0, TransactionEntryPointType arg1, BusinessTransactionType arg2, Object arg3, Object arg4) {
        return null;
    }

    public void registerTransaction(String arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
    }

}
