package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.reflect.ClassUtil;

import java.util.Map;

public class FullyQualifiedClassNameResolver implements CorrelationValueExtractor {
    public String extractValue(TransactionContext transactionContext, Map<String, String> map) {
        int n = AgentFlags.primaryCounter;
        MethodExecutionEnvironment methodExecutionEnvironment = ((MethodInvocationContext)transactionContext).getMethodExecutionEnvironment();
        if (methodExecutionEnvironment.getInvokedObject() != null) {
            return ClassUtil.getClassName(methodExecutionEnvironment.getInvokedObject().getClass());
        }
        if (AgentFlags.secondaryCounter != 0) {
            AgentFlags.primaryCounter = ++n;
        }
        return null;
    }
}
