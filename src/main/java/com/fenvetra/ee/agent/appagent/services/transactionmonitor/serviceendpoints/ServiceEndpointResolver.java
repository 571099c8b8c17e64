package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;

/** One way of naming a transaction's service endpoint from the endpoint rules; null when it does not apply. */
public interface ServiceEndpointResolver {

    ServiceEndpointIdentity resolveEndpoint(ServiceEndpointRules rules, TransactionContext txContext, TransactionMatcher txMatcher,
                                            EntryPointDef entry, DiscoveryResolver resolver);
}
