package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionAttachment;

public class BusinessTransactionContext {
    private TransactionAttachment attachment;

    public Object getAttachment() {
        return (Object) this.attachment;
    }

    public void setAttachment(TransactionAttachment value) {
        this.attachment = value;
    }

}
