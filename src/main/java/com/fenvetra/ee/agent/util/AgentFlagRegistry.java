package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.spi.Clock;
import com.fenvetra.ee.util.spi.ThreadTimer;

/** The clocks and timers the agent's parts share, and whether throttled sampling is on. */
public final class AgentFlagRegistry {

    private static final AgentFlagRegistry instance = new AgentFlagRegistry();
    private static final Clock clock = new Clock();
    private static final ThreadTimer threadTimer = new ThreadTimer();

    private volatile boolean enabled;

    private AgentFlagRegistry() {
    }

    public static AgentFlagRegistry getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static Clock getClock() {
        return clock;
    }

    /** The clock that also reads threads' CPU times. */
    public static Clock getCpuTimer() {
        return clock;
    }

    public static ThreadTimer getThreadTimer() {
        return threadTimer;
    }
}
