package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;

/** The Spring bean entry point of the transaction kernel. */
public class SpringBeanEntryPoint extends AbstractTransactionMonitorService {
    private TransactionMatchPointService matchPointService;
    public SpringBeanEntryPoint(TransactionContext3 transactionContext3) {
        super(transactionContext3);
    }

    public TransactionMatchPointService getMatchPointService() {
        return this.matchPointService;
    }

}
