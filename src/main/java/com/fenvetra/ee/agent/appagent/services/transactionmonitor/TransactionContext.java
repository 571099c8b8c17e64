package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionAttachment;

/**
 * The context of the transaction on a thread: the members shared with the common package's view,
 * and the transaction, attachments and reset of this one.
 */
public interface TransactionContext extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext {

    TransactionAttachment getAttachment(Class value);
    TransactionContext2 getTransaction();
    void reset();
}
