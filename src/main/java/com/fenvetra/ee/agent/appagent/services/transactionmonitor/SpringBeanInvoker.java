package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

public class SpringBeanInvoker {
    private MethodExecutionEnvironment executionEnvironment;

    public TransactionContext createBeanEntryPoint(Object arg0, String arg1, String arg2, Object[] arg3) {
        return null;
    }

    public MethodExecutionEnvironment getExecutionEnvironment() {
        return this.executionEnvironment;
    }

}
