package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

import java.util.Map;

public class SimpleClassNameResolver extends AbstractEntryNameResolver {

    public SimpleClassNameResolver() {
    }

    @Override
    public String resolveName(TransactionContext transactionContext, Map<String, String> properties) {
        MethodInvocationContext invocationContext = (MethodInvocationContext) transactionContext;
        MethodExecutionEnvironment env = invocationContext.getExecutionEnvironment();

        if (env.getInvokedObject() != null) {
            return env.getInvokedObject().getClass().getSimpleName();
        }
        return null;
    }
}
