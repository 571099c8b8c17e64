package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.Map;

public class InvokedObjectNameResolver extends AbstractEntryNameResolver {

    /**
     * Creates a name for a custom entry point from the class of the invoked object.
     *
     * @return a name for the transaction, or null if there is no invoked object
     */
    @Override
    public String resolveInvokedName(TransactionContext transactionContext, Map<String, String> transactionNames) {
        int resolveCount = AgentFlags.nameResolveCount;
        MethodExecutionEnvironment env = ((MethodInvocationContext) transactionContext).getExecutionEnvironment();
        if (env.getInvokedObject() != null) {
            String btName = getClassName(env.getInvokedObject());
            return btName;
        } else {
            if (AgentFlags.counterEnabled != 0) {
                resolveCount++;
                AgentFlags.nameResolveCount = resolveCount;
            }
            return null;
        }
    }

    private String getClassName(Object invokedObject) {
        String btName = invokedObject.getClass().getName();
        String aliasedName = SpringBeanInterceptor.getAliasedName(btName);
        return aliasedName;
    }

}
