package com.fenvetra.ee.agent.util.scrub;

import com.fenvetra.ee.util.logging.AgentLogger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Masks the values of system properties and environment variables whose names match a scrub
 * rule (a regular expression, matched without regard to case).
 */
public class SensitiveDataScrubber {

    static final String MASK = "******";

    private final List<Pattern> rules = new ArrayList<Pattern>();
    private final AgentLogger logger;

    public SensitiveDataScrubber(Collection<?> rules, AgentLogger logger) {
        this.logger = logger;
        if (rules != null) {
            for (Object rule : rules) {
                this.rules.add(Pattern.compile(String.valueOf(rule), Pattern.CASE_INSENSITIVE));
            }
        }
    }

    boolean isSensitive(String name) {
        for (Pattern rule : rules) {
            if (rule.matcher(name).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Masks, in place, the value of each argument of the form prefix name=value whose name is
     * sensitive.
     */
    public void scrubArguments(String[] args, SensitiveDataConfig.Type type, String prefix) {
        if (args == null) {
            return;
        }
        String p = prefix == null ? "" : prefix;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            int eq = arg == null ? -1 : arg.indexOf('=');
            if (eq < 0 || !arg.startsWith(p)) {
                continue;
            }
            String name = arg.substring(p.length(), eq);
            if (isSensitive(name)) {
                args[i] = arg.substring(0, eq + 1) + MASK;
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(type + ": " + name);
                }
            }
        }
    }

    /** Masks, in place, the values whose keys are sensitive. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void scrubMap(Map map, SensitiveDataConfig.Type type) {
        if (map == null) {
            return;
        }
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (e.getKey() != null && isSensitive(String.valueOf(e.getKey()))) {
                e.setValue(MASK);
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug(type + ": " + e.getKey());
                }
            }
        }
    }
}
