package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.ReportingContext;

/**
 * The reporting of a thread's transaction context, made with the context: the end-user timeline its finished
 * transactions add to, and whether their data is reported, which it is while the context is not suppressed.
 */
public class ThreadReportingContext implements ReportingContext
{
    private final TransactionContext context;
    private Object timeline;

    public ThreadReportingContext(TransactionContext context)
    {
        this.context = context;
    }

    public void addTimeline(Object timeline)
    {
        this.timeline = timeline;
    }

    public boolean isReportingEnabled()
    {
        return !context.isSuppressed();
    }
}
