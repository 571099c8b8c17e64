package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.PHPExitCallCustomMetricName;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;

/**
 * The metrics of a business transaction that a transaction kernel records into its metric provider
 * (the agent proxy's), known by the transaction's id when it has one.
 */
public class MetricImpl extends Metric
{
    private final MetricProvider metricProvider;

    private final long id;

    public MetricImpl(MetricProvider metricProvider)
    {
        this(metricProvider, -1L);
    }

    public MetricImpl(MetricProvider metricProvider, long id)
    {
        this.metricProvider = metricProvider;
        this.id = id;
    }

    @Override
    protected MetricAggregator createAggregator(MetricId id) throws MetricCreationException
    {
        return metricProvider.createAggregator(id);
    }

    /**
     * Records calls to a resolved backend reported in aggregate: their total time, number, errors and the
     * shortest and longest call.
     */
    public void record(String backendName, boolean foreign, TransactionExitPointType exitPointType,
                       String exitPointSubType, int timeTaken, int numCalls, int numErrors, boolean async,
                       PHPExitCallCustomMetricName category, int minCallTime, int maxCallTime,
                       List<CallChainElement> callChain)
            throws MetricCreationException, MetricRegistrationException
    {
        if (backendName == null) {
            throw new MetricRegistrationException(String.valueOf(exitPointType));
        }
        ExitPointMetrics metrics = createMetrics(backendName, exitPointType, callChain,
                category == null ? exitPointSubType : exitPointSubType + '|' + category, async, null);
        metrics.getResponseTimeAggregator().record(timeTaken, numCalls, minCallTime, maxCallTime);
        metrics.getCallsAggregator().add(numCalls);
        metrics.getErrorsAggregator().add(numErrors);
    }

    /**
     * Records calls to a backend not resolved yet under the name its call details give it.
     */
    public void recordUnresolved(TransactionDescriptor descriptor, ExitCallInfo exitCallInfo,
                                 TransactionExitPointType exitPointType, String exitPointSubType, int timeTaken,
                                 int numCalls, int numErrors, boolean async, PHPExitCallCustomMetricName category,
                                 int minCallTime, int maxCallTime, boolean foreign)
            throws MetricCreationException, MetricRegistrationException
    {
        record(exitCallInfo == null ? null : exitCallInfo.getDisplayName(), foreign, exitPointType, exitPointSubType,
                timeTaken, numCalls, numErrors, async, category, minCallTime, maxCallTime,
                descriptor == null ? null : descriptor.getConfigs());
    }
}
