package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationDisabledException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricRegistrationException;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;

/**
 * The kernel's metric service: creates the agent's metrics and records values into them.
 */
public interface AgentContext2 extends ConfigService
{
    ControllerChannel getMetricChannel();

    /** The channel the metrics are sent through. */
    ControllerChannel getMetricHandler();

    /** Where components register to follow the changes of the agent's configuration. */
    ConfigChangeRegistry getConfigChangeRegistry();

    void enable();

    void disable();

    void addAverageMetric(String name, long value);

    void addSumMetric(String name, long value);

    void addObservedMetric(String name, long value);

    void addMetric(String name, long value, MetricAggregatorType aggregatorType,
                   MetricTimeRollupType timeRollupType, MetricClusterRollupType clusterRollupType);

    LongMetricSink createMetric(String name, MetricAggregatorType aggregatorType, MetricTimeRollupType timeRollupType,
                                MetricClusterRollupType clusterRollupType, MetricHoleHandlingType holeHandlingType)
            throws MetricCreationException, MetricRegistrationException, MetricRegistrationDisabledException;
}
