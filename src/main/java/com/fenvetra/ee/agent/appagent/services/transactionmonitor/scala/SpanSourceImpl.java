package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;

/**
 * The discovery of the Spray entry points: that of the transaction monitor it is made for.
 */
class SpanSourceImpl implements DiscoveryResolver {

    private final TransactionContext3 transactionMonitor;

    SpanSourceImpl(TransactionContext3 transactionMonitor) {
        this.transactionMonitor = transactionMonitor;
    }

    /** Spray requests are HTTP entry points: the servlet entry point's discovery names them. */
    public TransactionDescriptor getOrCreateTransaction(String name, DiscoveryNamingConfig namingConfig, boolean addToContext) {
        return TransactionMonitorService3.getEntryPointDef(TransactionEntryPointType.SERVLET).getResolver()
                .getOrCreateTransaction(name, namingConfig, addToContext);
    }
}
