package com.fenvetra.ee.agent.appagent.services.snapshot;

/**
 * Why a snapshot is taken: the name that goes with the snapshot's settings.
 */
public final class DecisionReason {

    private DecisionReason() {
    }

    public static String applicationStartup() {
        return "application-startup";
    }

    public static String forSampling() {
        return "sampling";
    }

    public static String forOnDemand() {
        return "on-demand";
    }

    public static String forNthOccurrence(int interval) {
        return "every-" + interval + "-occurrences";
    }

    public static String describe(int collectedCount, int maxSnapshots, int durationMinutes, int slowVolumeThreshold,
                                  int errorVolumeThreshold) {
        return "sla-violation " + collectedCount + '/' + maxSnapshots + " in " + durationMinutes + " min, slow "
                + slowVolumeThreshold + "%, error " + errorVolumeThreshold + '%';
    }
}
