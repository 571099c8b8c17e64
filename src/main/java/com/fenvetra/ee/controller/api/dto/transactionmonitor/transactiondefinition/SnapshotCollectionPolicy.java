package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class SnapshotCollectionPolicy {
    private boolean collectSnapshotOnSLAViolationEnabled;
    private int numberOfSnapshotsToCollectOnSLAViolation;
    private int onSLAViolationSnapshotCollectionDurationInMinutes;
    private int automaticSlowVolumePercentageThreshold;
    private int automaticErrorVolumePercentageThreshold;
    private boolean collectOutliersOnlyOnSLAViolation;
    private int maxAttemptsForOutliersOnSLAViolation;
    private boolean onWarningThresholdViolation;
    private boolean occuranceSnapshotCollectionEnabled;
    private int nthOccurance;

    public SnapshotCollectionPolicy(boolean collectSnapshotOnSLAViolationEnabled, int numberOfSnapshotsToCollectOnSLAViolation,
                                    int onSLAViolationSnapshotCollectionDurationInMinutes, int automaticSlowVolumePercentageThreshold,
                                    int automaticErrorVolumePercentageThreshold, boolean collectOutliersOnlyOnSLAViolation,
                                    int maxAttemptsForOutliersOnSLAViolation, boolean onWarningThresholdViolation,
                                    boolean occuranceSnapshotCollectionEnabled, int nthOccurance) {
        this.collectSnapshotOnSLAViolationEnabled = collectSnapshotOnSLAViolationEnabled;
        this.numberOfSnapshotsToCollectOnSLAViolation = numberOfSnapshotsToCollectOnSLAViolation;
        this.onSLAViolationSnapshotCollectionDurationInMinutes = onSLAViolationSnapshotCollectionDurationInMinutes;
        this.automaticSlowVolumePercentageThreshold = automaticSlowVolumePercentageThreshold;
        this.automaticErrorVolumePercentageThreshold = automaticErrorVolumePercentageThreshold;
        this.collectOutliersOnlyOnSLAViolation = collectOutliersOnlyOnSLAViolation;
        this.maxAttemptsForOutliersOnSLAViolation = maxAttemptsForOutliersOnSLAViolation;
        this.onWarningThresholdViolation = onWarningThresholdViolation;
        this.occuranceSnapshotCollectionEnabled = occuranceSnapshotCollectionEnabled;
        this.nthOccurance = nthOccurance;
    }

    public boolean isCollectSnapshotOnSLAViolationEnabled() {
        return this.collectSnapshotOnSLAViolationEnabled;
    }

    public int getNumberOfSnapshotsToCollectOnSLAViolation() {
        return this.numberOfSnapshotsToCollectOnSLAViolation;
    }

    public int getOnSLAViolationSnapshotCollectionDurationInMinutes() {
        return this.onSLAViolationSnapshotCollectionDurationInMinutes;
    }

    public int getAutomaticSlowVolumePercentageThreshold() {
        return this.automaticSlowVolumePercentageThreshold;
    }

    public int getAutomaticErrorVolumePercentageThreshold() {
        return this.automaticErrorVolumePercentageThreshold;
    }

    public boolean isCollectOutliersOnlyOnSLAViolation() {
        return this.collectOutliersOnlyOnSLAViolation;
    }

    public int getMaxAttemptsForOutliersOnSLAViolation() {
        return this.maxAttemptsForOutliersOnSLAViolation;
    }

    public boolean isOnWarningThresholdViolation() {
        return this.onWarningThresholdViolation;
    }

    public boolean isOccuranceSnapshotCollectionEnabled() {
        return this.occuranceSnapshotCollectionEnabled;
    }

    public int getNthOccurance() {
        return this.nthOccurance;
    }
}
