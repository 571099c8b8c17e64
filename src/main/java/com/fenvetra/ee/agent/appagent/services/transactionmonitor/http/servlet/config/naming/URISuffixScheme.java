package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

/** Where the suffix that a servlet naming rule adds to the URI comes from. */
public enum URISuffixScheme
{
    HEADER,
    PARAMETER,
    ATTRIBUTE,
    PART_ID,
    USER_INFO,
    SERVLET_FIELD,
    URL_PATH,
    REQUEST_URI,
    QUERY_STRING,
    FIRST_N_SEGMENTS,
    LAST_N_SEGMENTS,
    SEGMENT_NUMBERS,
    SPEL,
    PARAM_VALUE
}
