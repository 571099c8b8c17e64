package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.HeaderBuilder;

/**
 * Builds the correlation header an exit call carries to the downstream tier.
 */
public class CorrelationHeaderBuilder extends ExitCallIdResolver
{
    static final String KEY_EXIT_CALL_ID = "exitId";
    static final String KEY_CORRELATION_ID = "guid";
    static final String KEY_SEGMENT = "seg";
    static final String KEY_ASYNC = "async";

    public String build(TransactionContext2 context)
    {
        return buildHeader(context, false);
    }

    public String buildHeader(TransactionContext2 context)
    {
        return buildHeader(context, false);
    }

    public String buildHeader(TransactionContext2 context, boolean async)
    {
        if (context == null) {
            return null;
        }
        HeaderBuilder header = new HeaderBuilder();
        header.put(KEY_CORRELATION_ID, context.getCorrelationId());
        header.put(KEY_SEGMENT, context.getCorrelationSegment());
        header.put(KEY_EXIT_CALL_ID, resolveExitCallId(context));
        if (async) {
            header.put(KEY_ASYNC, Boolean.TRUE.toString());
        }
        return header.toHeaderString();
    }
}
