package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.protocol.AgentConstants;
import com.fenvetra.protocol.MetricEntry;
import com.fenvetra.protocol.MetricGroup;

import java.util.List;

/**
 * Names one counter of a business transaction (by its id and call chain) or of an exit point (by
 * its type and name); serves as the key of the counter and makes its metric id.
 */
public class MetricDescriptor extends MetricKey
{
    private final BTPerformanceCounterType counterType;
    private final long transactionId;
    private final List<CallChainElement> callChain;
    private final TransactionExitPointType exitPointType;
    private final String exitPointName;

    private MetricDescriptor(long transactionId, BTPerformanceCounterType counterType, List<CallChainElement> callChain,
                             TransactionExitPointType exitPointType, String exitPointName)
    {
        this.transactionId = transactionId;
        this.counterType = counterType;
        this.callChain = callChain;
        this.exitPointType = exitPointType;
        this.exitPointName = exitPointName;
    }

    public MetricDescriptor(TransactionExitPointType exitPointType, String exitPointName, BTPerformanceCounterType counterType)
    {
        this(0L, counterType, null, exitPointType, exitPointName);
    }

    public static MetricDescriptor create(long transactionId, BTPerformanceCounterType counterType, List<CallChainElement> callChain)
    {
        return new MetricDescriptor(transactionId, counterType, callChain, null, null);
    }

    public MetricId toMetricId()
    {
        MetricGroup group;
        if (exitPointType != null) {
            group = new MetricGroup(AgentConstants.EXIT_POINT_ROOT);
            group.addSegment(exitPointType.name());
            group.addSegment(exitPointName);
        } else {
            group = new MetricGroup(AgentConstants.DEFAULT_ROOT);
            group.addSegment(String.valueOf(transactionId));
            if (callChain != null) {
                for (CallChainElement element : callChain) {
                    group.addSegment(String.valueOf(element.getDisplayName()));
                }
            }
        }
        return MetricFactory.create(new MetricEntry(group, ExitPointNames.counterName(counterType)).getPath(), counterType);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof MetricDescriptor)) return false;
        MetricDescriptor d = (MetricDescriptor) o;
        return transactionId == d.transactionId && counterType == d.counterType && exitPointType == d.exitPointType
                && (exitPointName == null ? d.exitPointName == null : exitPointName.equals(d.exitPointName))
                && (callChain == null ? d.callChain == null : callChain.equals(d.callChain));
    }

    @Override
    public int hashCode()
    {
        int h = (int) (transactionId ^ (transactionId >>> 32));
        h = 31 * h + (counterType == null ? 0 : counterType.hashCode());
        h = 31 * h + (exitPointType == null ? 0 : exitPointType.hashCode());
        h = 31 * h + (exitPointName == null ? 0 : exitPointName.hashCode());
        return 31 * h + (callChain == null ? 0 : callChain.hashCode());
    }

    @Override
    public String toString()
    {
        return toMetricId().getName();
    }
}
