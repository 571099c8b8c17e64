package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

/** The configured name of a segment scheme. */
class SegmentSchemeValue
{
    final String name;

    SegmentSchemeValue(String name)
    {
        this.name = name;
    }
}
