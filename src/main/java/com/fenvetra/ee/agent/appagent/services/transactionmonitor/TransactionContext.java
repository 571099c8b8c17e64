package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionAttachment;

public interface TransactionContext {

    TransactionAttachment getAttachment(Class value);
    ActiveTransaction getTransaction();
    void reset();
}
