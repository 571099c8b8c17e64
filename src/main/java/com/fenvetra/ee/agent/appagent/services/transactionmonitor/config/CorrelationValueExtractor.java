package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

import java.util.Map;

public interface CorrelationValueExtractor {

    /** The value (a part of a transaction's name) this naming scheme takes from the context, by its properties. */
    String extractValue(TransactionContext ctx, Map<String, String> properties);
}
