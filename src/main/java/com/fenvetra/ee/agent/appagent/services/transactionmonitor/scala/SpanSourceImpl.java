package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionConfigHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointIdentity;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;

/**
 * The discovery of the Spray entry points: Spray requests are HTTP entry points, so the servlet entry
 * point's discovery of the transaction monitor it is made for names them.
 */
class SpanSourceImpl implements DiscoveryResolver {

    private final TransactionContext3 transactionMonitor;

    SpanSourceImpl(TransactionContext3 transactionMonitor) {
        this.transactionMonitor = transactionMonitor;
    }

    private static DiscoveryResolver servlet() {
        return TransactionMonitorService3.getEntryPointDef(TransactionEntryPointType.SERVLET).getResolver();
    }

    public TransactionDescriptor getOrCreateTransaction(String name, DiscoveryNamingConfig namingConfig, boolean addToContext) {
        return servlet().getOrCreateTransaction(name, namingConfig, addToContext);
    }

    public ServiceEndpointIdentity createEndpoint(TransactionState exitCallTxContext, TransactionContext2 snapshot, Object invokedObject,
            String className, String methodName, Object[] parameters, int exitCallId, TransactionContext3 monitorContext,
            EntryPointDef matchPoint, EntryPointContext parentTransactionContext) {
        return servlet().createEndpoint(exitCallTxContext, snapshot, invokedObject, className, methodName, parameters, exitCallId,
                monitorContext, matchPoint, parentTransactionContext);
    }

    public String discoverBusinessTransactionName(EntryPointContext entryPoint, int correlateToExitCallId, TransactionConfigHolder configHolder) {
        return servlet().discoverBusinessTransactionName(entryPoint, correlateToExitCallId, configHolder);
    }

    public boolean shouldDetect(EntryPointContext entryPoint, int correlateToExitCallId, TransactionConfigHolder configHolder) {
        return servlet().shouldDetect(entryPoint, correlateToExitCallId, configHolder);
    }

    public boolean isDiscoverable(EntryPointContext entryPoint, int correlateToExitCallId, TransactionConfigHolder configHolder) {
        return servlet().isDiscoverable(entryPoint, correlateToExitCallId, configHolder);
    }

    public ServiceEndpointHandler getEndpointResolver() {
        return servlet().getEndpointResolver();
    }
}
