package com.fenvetra.ee.agent.appagent.services;

/**
 * What a finished transaction reports besides its metrics: the end-user timeline and whether
 * the transaction's data is reported at all.
 */
public interface ReportingContext
{
    void addTimeline(Object timeline);

    boolean isReportingEnabled();
}
