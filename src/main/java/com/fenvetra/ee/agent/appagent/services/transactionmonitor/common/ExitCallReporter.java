package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitCallStats;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/** Records the exit calls the trackers see into the monitor's exit call statistics. */
public class ExitCallReporter
{
    private final ExitCallStats stats = new ExitCallStats();

    /** One exit call of the business transaction {@code btId} to the backend. */
    public void recordExitCall(long btId, int timeTaken, String backendName, TransactionExitPointType type, Object exitContext,
            boolean error, boolean recordTime, boolean nanoTiming)
    {
        stats.record(backendName, type, type.name(), recordTime, timeTaken, error, nanoTiming);
    }
}
