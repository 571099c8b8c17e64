package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;

/** Finds the service endpoint a transaction's entry (or an async continuation) belongs to and records its metrics. */
public interface ServiceEndpointHandler {

    ServiceEndpointIdentity resolveEndpoint(TransactionState original, TransactionContext2 context, Object invokedObject,
                                            String className, String methodName, Object[] args, int id,
                                            TransactionContext3 monitorContext, EntryPointDef entryPoint,
                                            DiscoveryResolver resolver, TransactionMatcher matcher,
                                            TransactionContext transactionContext);

    ServiceEndpointIdentity onTransactionContinued(Object invokedObject, String className, String methodName, Object[] args,
                                                   int id, AsyncTransaction asyncTransaction, TransactionApi api,
                                                   TransactionContext3 monitorContext);

    /** The transaction ended; {@code snapshot} tells whether a snapshot was taken of it. */
    void onTransactionEnded(boolean snapshot);
}
