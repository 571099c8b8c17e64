package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

import java.util.LinkedHashMap;
import java.util.Map;

/** The patterns that share one prefix, each with its match rule (which may be null). */
class SuffixMatchNode
{
    private final Map<String, StringMatch> patterns = new LinkedHashMap<String, StringMatch>(2);

    /** Adds a pattern; true if it was not there yet. */
    boolean addPattern(String pattern, StringMatch match)
    {
        if (patterns.containsKey(pattern))
        {
            return false;
        }
        patterns.put(pattern, match);
        return true;
    }

    Map<String, StringMatch> getPatterns()
    {
        return patterns;
    }
}
