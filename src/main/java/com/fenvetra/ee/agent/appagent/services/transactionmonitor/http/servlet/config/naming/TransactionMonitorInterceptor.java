package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;

import java.util.Map;

/** A part of a servlet transaction's name: resolved from the request of the transaction and the naming properties. */
public abstract class TransactionMonitorInterceptor implements CorrelationValueExtractor
{
    public abstract String resolve(TransactionContext ctx, Map<String, String> naming);

    public String extractValue(TransactionContext ctx, Map<String, String> naming)
    {
        return resolve(ctx, naming);
    }
}
