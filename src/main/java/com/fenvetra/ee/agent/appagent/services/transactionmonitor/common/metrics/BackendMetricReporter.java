package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/** Records the calls to backends of other applications (foreign backends) into the backends' exit point metrics. */
public class BackendMetricReporter
{
    private volatile ExitPointMetricsRecorder recorder;

    public void report(String backendName, TransactionExitPointType type, String subType, boolean async, int timeTaken,
                       int numCalls, int numErrors, boolean error, int minCallTime, int maxCallTime)
            throws MetricCreationException, MetricRegistrationException
    {
        if (recorder == null) {
            recorder = new ExitPointMetricsRecorder(AgentContext.getInstance().getMetricsProvider());
        }
        recorder.recordExitCalls(type, subType == null ? backendName : backendName + '|' + subType, timeTaken, numCalls,
                numErrors, minCallTime, maxCallTime);
    }
}
