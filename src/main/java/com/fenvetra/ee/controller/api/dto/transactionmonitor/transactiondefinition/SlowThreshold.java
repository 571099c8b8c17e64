package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class SlowThreshold {
    private int percentageThreshold;

    public SlowThreshold(int percentageThreshold) {
        this.percentageThreshold = percentageThreshold;
    }

    public int getPercentageThreshold() {
        return this.percentageThreshold;
    }
}
