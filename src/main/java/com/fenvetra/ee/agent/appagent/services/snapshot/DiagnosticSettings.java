package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * Switches of the diagnostic sessions: whether failures reported by the controller start one, and how many
 * sessions may run at once.
 */
public final class DiagnosticSettings {

    public static volatile boolean enabled;
    public static volatile int maxSessions;

    private DiagnosticSettings() {
    }
}
