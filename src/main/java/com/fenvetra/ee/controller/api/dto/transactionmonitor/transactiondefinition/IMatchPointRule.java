package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public interface IMatchPointRule {
    boolean isEnabled();

    boolean isExcluded();
}
