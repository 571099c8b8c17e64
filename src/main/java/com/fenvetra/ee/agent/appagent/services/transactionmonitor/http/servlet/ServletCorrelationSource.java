package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import org.apache.log4j.Logger;

/**
 * Reads the detail of an HTTP error (or the correlation value) from the response or event of a web
 * framework. Implementations read it by one of these names; each name answers what the others read,
 * and null where none is read.
 */
public interface ServletCorrelationSource
{
    default String resolveDetail(Logger log, Object source)
    {
        return describeField(log, source);
    }

    default String describeField(Logger log, Object source)
    {
        return resolveCorrelationId(log, source);
    }

    default String resolveCorrelationId(Logger log, Object source)
    {
        return null;
    }
}
