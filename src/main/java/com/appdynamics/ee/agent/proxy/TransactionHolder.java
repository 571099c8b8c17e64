package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.util.javaspecific.ArrayListImpl;

import java.util.List;

/**
 * A business transaction found for a request, with the call chain that led to it (empty when it
 * originates here).
 */
class TransactionHolder {
    final TransactionDescriptor transaction;
    final List callChain;

    TransactionHolder(TransactionDescriptor transaction) {
        this(transaction, new ArrayListImpl());
    }

    TransactionHolder(TransactionDescriptor transaction, ArrayListImpl callChain) {
        this.transaction = transaction;
        this.callChain = callChain;
    }
}
