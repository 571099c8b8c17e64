package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.scrub.ScrubFilter;
import com.fenvetra.ee.util.logging.AgentLogger;
import java.util.Enumeration;
import org.apache.log4j.Appender;
import org.apache.log4j.Logger;

/** Puts the scrub filter on the appenders of the agent's root log. */
public final class LogScrubbingInstaller {

    private LogScrubbingInstaller() {
    }

    public static void install(AgentLogger logger, ScrubFilter filter) {
        Enumeration<?> appenders = Logger.getRootLogger().getAllAppenders();
        int count = 0;
        while (appenders.hasMoreElements()) {
            ((Appender) appenders.nextElement()).addFilter(filter);
            count++;
        }
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("scrub filter on " + count + " appenders");
        }
    }
}
