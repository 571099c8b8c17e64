package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.util.Map;

public class ClassMethodNameResolver implements CorrelationValueExtractor {
    public String extractValue(TransactionContext transactionContext, Map<String, String> map) {
        int n = AgentFlags.primaryCounter;
        MethodExecutionEnvironment methodExecutionEnvironment = ((MethodInvocationContext)transactionContext).getMethodExecutionEnvironment();
        if (methodExecutionEnvironment.getInvokedObject() != null) {
            return ReflectionUtil.getShortClassName(methodExecutionEnvironment.getInvokedObject().getClass()) + '.' + methodExecutionEnvironment.getMethodName();
        }
        if (n != 0) {
            int n3 = AgentFlags.secondaryCounter;
            AgentFlags.secondaryCounter = ++n3;
        }
        return null;
    }
}
