package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorPattern;

/** Collects the errors of the transactions, and knows the URI patterns that are errors. */
public interface ErrorCollector
{
    ErrorPattern[] getErrorPatterns();

    void report(ErrorInfo error);
}
