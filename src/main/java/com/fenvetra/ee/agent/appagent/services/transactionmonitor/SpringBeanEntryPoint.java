package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class SpringBeanEntryPoint {
    private TransactionMatchPointService matchPointService;
    private TransactionContext3 transactionContext3;

    public SpringBeanEntryPoint(TransactionContext3 transactionContext3) {
        this.transactionContext3 = transactionContext3;
    }

    public TransactionMatchPointService getMatchPointService() {
        return this.matchPointService;
    }

}
