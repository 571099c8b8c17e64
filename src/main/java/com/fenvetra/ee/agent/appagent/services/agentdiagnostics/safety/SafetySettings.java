package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.util.spi.AgentScheduler;
import com.fenvetra.ee.util.spi.AgentTimeUnit;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * How many interceptor failures a guard allows: the failures counted in the current minute stay
 * within the largest number of errors that {@link SafetyConfig} sets.
 */
class SafetySettings {

    private static final long PERIOD_SECONDS = 60L;

    private final Statistics statistics = new Statistics();

    SafetySettings(AgentScheduler scheduler) {
        scheduler.scheduleRepeating(new Runnable() {
            public void run() {
                statistics.getFailureCounter().set(0);
            }
        }, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    int getLimit() {
        return SafetyConfig.getInstance().getMaxErrors();
    }

    boolean isWithinLimit() {
        return !SafetyConfig.getInstance().isThresholdEnabled()
                || statistics.getFailureCounter().get() < getLimit();
    }

    Statistics getStatistics() {
        return statistics;
    }

    /** The failures counted in the current period. */
    static class Statistics {

        private final AtomicInteger failureCounter = new AtomicInteger();

        AtomicInteger getFailureCounter() {
            return failureCounter;
        }
    }
}
