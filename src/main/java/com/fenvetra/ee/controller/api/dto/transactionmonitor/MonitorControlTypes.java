package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class MonitorControlTypes {
    public static int count() {
        return TransactionExitPointType.values().length;
    }
}
