package com.fenvetra.ee.util.spi;

import java.util.concurrent.TimeUnit;

public enum AgentTimeUnit {
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS);

    private final TimeUnit unit;

    AgentTimeUnit(TimeUnit unit) {
        this.unit = unit;
    }

    public TimeUnit toTimeUnit() {
        return unit;
    }
}
