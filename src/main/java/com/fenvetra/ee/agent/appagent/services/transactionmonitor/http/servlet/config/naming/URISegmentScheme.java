package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

/** How the segments of a URI make a transaction name. */
public enum URISegmentScheme
{
    FULL,
    FIRST_N_SEGMENTS,
    LAST_N_SEGMENTS,
    SEGMENT_NUMBERS
}
