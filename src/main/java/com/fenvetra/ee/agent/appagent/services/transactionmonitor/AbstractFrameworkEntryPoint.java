package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.protocol.ConfigProvider;

/** The entry point of a framework's business transactions: named after the framework, configured by the framework's provider. */
public abstract class AbstractFrameworkEntryPoint extends AbstractEntryPointType {

    protected AbstractFrameworkEntryPoint(BusinessTransactionType businessTransactionType, TransactionEntryPointType entryPointType) {
        super(businessTransactionType, entryPointType);
    }

    protected abstract String getFrameworkName();

    protected abstract ConfigProvider getConfigProvider();

    @Override
    protected String getEntryPointName() {
        return getFrameworkName();
    }

    @Override
    protected ConfigProvider createConfigProvider() {
        return getConfigProvider();
    }
}
