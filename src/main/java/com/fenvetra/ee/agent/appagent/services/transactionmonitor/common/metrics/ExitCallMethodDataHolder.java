package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.PHPExitCallCustomMetricName;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * Records the exit calls of the whole component (not of one transaction) reported in aggregate, by exit point,
 * into the component's exit point metrics.
 */
public class ExitCallMethodDataHolder
{
    private final ExitPointMetricsRecorder recorder;

    public ExitCallMethodDataHolder(ExitPointMetricsRecorder recorder)
    {
        this.recorder = recorder;
    }

    public void record(String backendName, boolean foreign, TransactionExitPointType exitPointType,
                       String exitPointSubType, int timeTaken, int numCalls, int numErrors, boolean async,
                       PHPExitCallCustomMetricName category, int minCallTime, int maxCallTime)
            throws MetricCreationException, MetricRegistrationException
    {
        recorder.recordExitCalls(exitPointType, category == null ? exitPointSubType : exitPointSubType + '|' + category,
                timeTaken, numCalls, numErrors, minCallTime, maxCallTime);
    }
}
