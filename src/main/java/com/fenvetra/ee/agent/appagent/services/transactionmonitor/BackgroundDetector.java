package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/**
 * Tells a background business transaction from a request one: a background transaction starts from a
 * POJO entry point (a task the application runs itself), not from a request served.
 */
public final class BackgroundDetector {

    private BackgroundDetector() {
    }

    public static boolean isBackground(TransactionDescriptor descriptor) {
        return descriptor.getEntryPointType() == TransactionEntryPointType.POJO;
    }
}
