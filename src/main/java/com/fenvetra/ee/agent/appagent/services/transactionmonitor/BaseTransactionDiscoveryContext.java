package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class BaseTransactionDiscoveryContext {

    public void initialize(InterceptorMatchRules arg0, Object arg1) {
    }

}
