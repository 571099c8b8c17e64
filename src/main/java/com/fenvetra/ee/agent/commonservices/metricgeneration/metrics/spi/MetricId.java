package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;

/**
 * Names a metric and how its values are aggregated and rolled up.
 */
public class MetricId
{
    private final String name;

    private final MetricAggregatorType aggregatorType;

    private final MetricTimeRollupType timeRollupType;

    private final MetricClusterRollupType clusterRollupType;

    private final MetricHoleHandlingType holeHandlingType;

    public MetricId(String name, MetricAggregatorType aggregatorType, MetricTimeRollupType timeRollupType,
                    MetricClusterRollupType clusterRollupType, MetricHoleHandlingType holeHandlingType)
    {
        this.name = name;
        this.aggregatorType = aggregatorType;
        this.timeRollupType = timeRollupType;
        this.clusterRollupType = clusterRollupType;
        this.holeHandlingType = holeHandlingType;
    }

    public String getName()
    {
        return name;
    }

    public MetricAggregatorType getAggregatorType()
    {
        return aggregatorType;
    }

    /**
     * The identifier the controller registers the metric by; a rollup the id does not name follows its aggregation
     * (sums summed, observations current, others averaged; clusters collective).
     */
    public RawMetricIdentifier toIdentifier()
    {
        RawMetricIdentifier identifier = new RawMetricIdentifier();
        identifier.setName(name);
        identifier.setTimeRollupType(timeRollupType != null ? timeRollupType
                : aggregatorType == MetricAggregatorType.SUM ? MetricTimeRollupType.SUM
                : aggregatorType == MetricAggregatorType.OBSERVATION ? MetricTimeRollupType.CURRENT : MetricTimeRollupType.AVERAGE);
        identifier.setClusterRollupType(clusterRollupType != null ? clusterRollupType : MetricClusterRollupType.COLLECTIVE);
        identifier.setHoleType(holeHandlingType);
        return identifier;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetricId)) {
            return false;
        }
        MetricId other = (MetricId) o;
        return name == null ? other.name == null : name.equals(other.name);
    }

    public int hashCode()
    {
        return name == null ? 0 : name.hashCode();
    }

    public String toString()
    {
        return name + '[' + aggregatorType + ',' + timeRollupType + ',' + clusterRollupType + ',' + holeHandlingType + ']';
    }
}
