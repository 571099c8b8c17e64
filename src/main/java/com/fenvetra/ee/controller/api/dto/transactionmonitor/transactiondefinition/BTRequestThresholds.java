package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.dto.StallConfiguration;

public class BTRequestThresholds {
    private SlowThreshold startingNodeSlowThreshold;
    private StallConfiguration stallConfig;

    public BTRequestThresholds(SlowThreshold startingNodeSlowThreshold, StallConfiguration stallConfig) {
        this.startingNodeSlowThreshold = startingNodeSlowThreshold;
        this.stallConfig = stallConfig;
    }

    public SlowThreshold getStartingNodeSlowThreshold() {
        return this.startingNodeSlowThreshold;
    }

    public StallConfiguration getStallConfig() {
        return this.stallConfig;
    }

    public void setStallConfig(StallConfiguration stallConfig) {
        this.stallConfig = stallConfig;
    }
}
