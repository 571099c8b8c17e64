package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

public interface CorrelationValueExtractor {

    String extractValue(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext transactionContext, java.util.Map<String, String> properties);

}
