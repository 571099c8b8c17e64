package com.fenvetra.ee.agent.util.scrub;

import com.fenvetra.ee.util.logging.AgentLogger;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Keeps sensitive values out of the agent's logs: a log line that carries a value for a name
 * matching a scrub rule (as name=value or name: value) is dropped.
 */
public class ScrubFilter extends Filter {

    private static final Pattern ASSIGNMENT = Pattern.compile("([\\w.\\-]+)\\s*[=:]\\s*\\S");

    private final SensitiveDataScrubber scrubber;
    private final boolean empty;

    public ScrubFilter(Collection<String> rules, AgentLogger logger) {
        this.scrubber = new SensitiveDataScrubber(rules, logger);
        this.empty = rules == null || rules.isEmpty();
    }

    public int decide(LoggingEvent event) {
        if (empty) {
            return NEUTRAL;
        }
        String message = event.getRenderedMessage();
        if (message == null) {
            return NEUTRAL;
        }
        Matcher m = ASSIGNMENT.matcher(message);
        while (m.find()) {
            if (scrubber.isSensitive(m.group(1))) {
                return DENY;
            }
        }
        return NEUTRAL;
    }
}
