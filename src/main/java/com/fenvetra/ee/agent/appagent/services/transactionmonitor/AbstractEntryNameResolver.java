package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

import java.util.Map;

/**
 * Names a custom entry point's transaction from the invocation; a resolver overrides either form.
 */
public abstract class AbstractEntryNameResolver {

    public String resolveName(TransactionContext transactionContext, Map<String, String> properties) {
        return resolveInvokedName(transactionContext, properties);
    }

    public String resolveInvokedName(TransactionContext transactionContext, Map<String, String> properties) {
        return null;
    }
}
