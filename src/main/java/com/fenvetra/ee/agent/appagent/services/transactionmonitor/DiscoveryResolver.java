package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;

public interface DiscoveryResolver {

    /** The business transaction of this name, registered (or, not added to the context, a temporary one) if new. */
    TransactionDescriptor getOrCreateTransaction(String name, DiscoveryNamingConfig namingConfig, boolean addToContext);
}
