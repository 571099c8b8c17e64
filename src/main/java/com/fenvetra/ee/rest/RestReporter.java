package com.fenvetra.ee.rest;

import org.apache.log4j.Logger;

/** Reports a value the agent's REST settings took, to the agent's log. */
public final class RestReporter
{
    private static final Logger log = Logger.getLogger(RestReporter.class);

    private RestReporter()
    {
    }

    public static void report(String value)
    {
        log.info("REST setting: " + value);
    }
}
