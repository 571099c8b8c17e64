package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

/**
 * Names a metric and how its values are aggregated and rolled up.
 */
public class MetricId
{
    private final String name;

    private final MetricAggregatorType aggregatorType;

    private final Object timeRollupType;

    private final Object clusterRollupType;

    private final Object holeHandlingType;

    public MetricId(String name, MetricAggregatorType aggregatorType, Object timeRollupType,
                    Object clusterRollupType, Object holeHandlingType)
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
