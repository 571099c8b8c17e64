package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.spi.Counter;

/**
 * Internal class for keeping track of the metric aggregates and baseline value.
 */
class MetricsHolder
{
	long timestamp;
	MetricAggregator aggregate;
	Counter baseline = new SimpleCounter(-1L);
}
