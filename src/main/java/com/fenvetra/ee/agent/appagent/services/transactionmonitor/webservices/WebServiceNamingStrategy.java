package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;

import java.util.Map;

public abstract class WebServiceNamingStrategy implements CorrelationValueExtractor {
    public abstract String buildKey(TransactionContext context, Map<String, String> map);

    public String extractValue(TransactionContext context, Map<String, String> map) {
        return buildKey(context, map);
    }
}
