package com.fenvetra.ee.agent.debug;

import org.apache.log4j.Logger;

/**
 * Writes the agent debug events to the agent's log.
 */
public class AgentDebugLogger
{
    private static final Logger log = Logger.getLogger(AgentDebugLogger.class);

    public void log(String kind, Object... parts)
    {
        StringBuilder sb = new StringBuilder(kind);
        for (Object part : parts)
        {
            sb.append(' ').append(part);
        }
        log.info(sb.toString());
    }
}
