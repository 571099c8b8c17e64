package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The exit calls that reach this tier along a call chain: the chain through which each exit point was last
 * called, and the calls that other agents report in aggregate, recorded into the exit point metrics.
 */
public class ExitCallTracker
{
    private final ConcurrentMap<String, List> chainsByExit = new ConcurrentHashMap<String, List>();
    private volatile ExitPointMetricsRecorder recorder;

    public void recordExitCall(String name, List callChain, TransactionExitPointType type)
    {
        chainsByExit.put(type + "|" + name, callChain);
    }

    public void recordExitCallMetrics(List<CallChainElement> chain, TransactionExitPointType type, String subType,
                                      String backendName, boolean foreign, int timeTaken, boolean error, boolean aggregate,
                                      int numCalls, int numErrors, int minCallTime, int maxCallTime)
            throws MetricCreationException, MetricRegistrationException
    {
        recorder().recordExitCalls(type, subType == null ? backendName : backendName + '|' + subType, timeTaken, numCalls,
                numErrors, minCallTime, maxCallTime);
    }

    public ExitPointMetricsRecorder getRecorder()
    {
        return recorder();
    }

    private ExitPointMetricsRecorder recorder()
    {
        if (recorder == null) {
            recorder = new ExitPointMetricsRecorder(AgentContext.getInstance().getMetricsProvider());
        }
        return recorder;
    }
}
