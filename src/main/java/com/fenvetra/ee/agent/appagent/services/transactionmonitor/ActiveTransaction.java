package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

public class ActiveTransaction {
    private ExitCallContext currentExitCall;
    private TransactionDescriptor transactionDescriptor;

    public ExitCallContext getCurrentExitCall() {
        return this.currentExitCall;
    }

    public TransactionDescriptor getTransactionDescriptor() {
        return this.transactionDescriptor;
    }

}
