package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointIdentity;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;

public interface DiscoveryResolver {

    /** The business transaction of this name, registered (or, not added to the context, a temporary one) if new. */
    TransactionDescriptor getOrCreateTransaction(String name, DiscoveryNamingConfig namingConfig, boolean addToContext);

    ServiceEndpointIdentity createEndpoint(TransactionState exitCallTxContext, TransactionContext2 snapshot, Object invokedObject,
            String className, String methodName, Object[] parameters, int exitCallId, TransactionContext3 monitorContext,
            EntryPointDef matchPoint, EntryPointContext parentTransactionContext);

    String discoverBusinessTransactionName(EntryPointContext entryPoint, int correlateToExitCallId, TransactionConfigHolder configHolder);

    boolean shouldDetect(EntryPointContext entryPoint, int correlateToExitCallId, TransactionConfigHolder configHolder);

    boolean isDiscoverable(EntryPointContext entryPoint, int correlateToExitCallId, TransactionConfigHolder configHolder);

    ServiceEndpointHandler getEndpointResolver();

    /** The name the discovery config's naming scheme gives the context's transaction; null without a scheme. */
    default String resolveName(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext txContext,
            MatchPointDiscoveryConfig discoveryConfig, EntryPointDef entryPoint) {
        CorrelationValueExtractor scheme = (CorrelationValueExtractor) discoveryConfig.getNamingScheme();
        return scheme != null ? scheme.extractValue(txContext, discoveryConfig.getNamingSchemeProperties()) : null;
    }
}
