package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The custom correlation entry definitions, by the id their interceptor is called with. */
final class TransactionDefinitionRegistry {
    private static final Map<Integer, TransactionDefinitionContext> contexts =
            new ConcurrentHashMap<Integer, TransactionDefinitionContext>();

    private TransactionDefinitionRegistry() {
    }

    static void register(int id, TransactionDefinitionContext context) {
        contexts.put(id, context);
    }

    static TransactionDefinitionContext getContext(int id) {
        return contexts.get(id);
    }
}
