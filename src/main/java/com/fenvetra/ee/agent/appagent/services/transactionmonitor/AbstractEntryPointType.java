package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;

/**
 * An entry point of the business transactions of one kind: its business transaction type and entry point type,
 * its name, and the provider of its configuration (the default one unless the entry point has its own).
 */
public abstract class AbstractEntryPointType {
    private final BusinessTransactionType businessTransactionType;
    private final TransactionEntryPointType entryPointType;

    protected AbstractEntryPointType(BusinessTransactionType businessTransactionType, TransactionEntryPointType entryPointType) {
        this.businessTransactionType = businessTransactionType;
        this.entryPointType = entryPointType;
    }

    protected abstract String getEntryPointName();

    protected ConfigProvider createConfigProvider() {
        return createTracker();
    }

    protected ConfigProvider createTracker() {
        return new DefaultConfigProvider();
    }
}
