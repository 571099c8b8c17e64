package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;

/**
 * Makes the id of a transaction metric from its path and counter type: AVERAGE_* counters are
 * averaged, the others summed; per-minute counters count as rates.
 */
public final class MetricFactory
{
    private MetricFactory()
    {
    }

    public static MetricId create(String path, Enum<?> counterType)
    {
        String type = counterType == null ? "" : counterType.name();
        boolean average = type.startsWith("AVERAGE_");
        return new MetricId(path,
                average ? MetricAggregatorType.AVERAGE : MetricAggregatorType.SUM,
                average ? MetricTimeRollupType.AVERAGE : MetricTimeRollupType.SUM,
                MetricClusterRollupType.COLLECTIVE,
                type.endsWith("_PER_MIN") ? MetricHoleHandlingType.RATE_COUNTER : MetricHoleHandlingType.REGULAR_COUNTER);
    }
}
