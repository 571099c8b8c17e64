package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * Where a set of exit point metrics came from: the recorder that made them and the exit point type.
 */
public class ExitPointMetricsSource
{
    private final ExitPointMetricsRecorder recorder;
    private final Object owner;
    private final TransactionExitPointType exitPointType;

    public ExitPointMetricsSource(ExitPointMetricsRecorder recorder, Object owner, TransactionExitPointType exitPointType)
    {
        this.recorder = recorder;
        this.owner = owner;
        this.exitPointType = exitPointType;
    }
}
