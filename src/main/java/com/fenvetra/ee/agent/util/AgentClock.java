package com.fenvetra.ee.agent.util;

import java.util.Collections;
import java.util.Map;

/** The agent's time, in milliseconds. */
public final class AgentClock {

    private AgentClock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** The time now, as the details of an event. */
    public static Map<String, String> timestamp() {
        return Collections.singletonMap("timestamp", Long.toString(System.currentTimeMillis()));
    }
}
