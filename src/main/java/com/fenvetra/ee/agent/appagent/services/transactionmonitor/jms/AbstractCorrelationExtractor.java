package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;

import java.util.Map;

/** Reads a value that names or correlates a JMS transaction from the message in the transaction context. */
public abstract class AbstractCorrelationExtractor implements CorrelationValueExtractor {
    /** The property the value is read from, where the naming uses one. */
    protected String key;

    public void setKey(String key) {
        this.key = key;
    }

    public abstract String resolveValue(TransactionContext context, Map<String, String> properties);

    public String extractValue(TransactionContext context, Map<String, String> properties) {
        return resolveValue(context, properties);
    }
}
