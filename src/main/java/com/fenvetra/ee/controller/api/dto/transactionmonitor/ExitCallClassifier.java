package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class ExitCallClassifier {
    public static boolean isAlwaysCaptured(SnapshotExitCall exitCall) {
        return exitCall != null && (exitCall.getErrorCount() > 0 || exitCall.isCustomActivity());
    }
}
