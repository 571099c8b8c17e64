package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class BusinessTransactionConfiguration {
    private boolean background;

    public BusinessTransactionConfiguration(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return this.background;
    }

    public static BusinessTransactionConfiguration getDefaultValue() {
        return new BusinessTransactionConfiguration(false);
    }

    public static BusinessTransactionConfiguration getDefaultBackgroundValue() {
        return new BusinessTransactionConfiguration(true);
    }
}
