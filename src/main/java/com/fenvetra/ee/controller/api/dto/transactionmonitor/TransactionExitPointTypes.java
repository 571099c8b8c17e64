package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class TransactionExitPointTypes {
    public static int count() {
        return TransactionExitPointType.values().length;
    }
}
