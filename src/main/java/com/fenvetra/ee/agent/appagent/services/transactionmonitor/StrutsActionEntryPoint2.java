package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;

/** The Struts action entry point of the transaction kernel. */
public class StrutsActionEntryPoint2 extends AbstractTransactionMonitorService {

    public StrutsActionEntryPoint2(TransactionContext3 transactionContext3) {
        super(transactionContext3);
    }

}
