package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import org.apache.log4j.Logger;

/**
 * The log that configuration XML is written to when the agent only logs its configuration.
 */
public class ConfigXmlLog
{
    private static final Logger log = Logger.getLogger(ConfigXmlLog.class);

    public static void log(String xml)
    {
        log.info(xml);
    }
}
