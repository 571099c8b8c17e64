package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DiscoveryResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;

/**
 * The discovery of the Spray entry points: that of the transaction monitor it is made for.
 */
class SpanSourceImpl implements DiscoveryResolver {

    private final TransactionContext3 transactionMonitor;

    SpanSourceImpl(TransactionContext3 transactionMonitor) {
        this.transactionMonitor = transactionMonitor;
    }
}
