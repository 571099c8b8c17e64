package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.ConcurrentMapCompat;

public class AggregationHolder {
	public MetricAggregator firstAggregator;
	public MetricAggregator secondAggregator;
	public MetricAggregator thirdAggregator;
	public MetricAggregator fourthAggregator;

	private ConcurrentMapCompat<String, MetricAggregator> byNameFirst;
	private ConcurrentMapCompat<String, MetricAggregator> byNameSecond;

	
	public AggregationHolder(MetricAggregator firstAggregator,
                             MetricAggregator secondAggregator,
                             MetricAggregator thirdAggregator,
                             MetricAggregator fourthAggregator) {
        boolean flowFlag = AgentFlags.primaryFlowFlag;
        byNameFirst = new ConcurrentMapCompat<String, MetricAggregator>();
        byNameSecond = new ConcurrentMapCompat<String, MetricAggregator>();
        this.firstAggregator = firstAggregator;
        this.thirdAggregator = thirdAggregator;
        this.secondAggregator = secondAggregator;
        this.fourthAggregator = fourthAggregator;
        // toggles the shared flow flag whenever the flow counter is set
        if (AgentFlags.flowCounter != 0) {
            AgentFlags.primaryFlowFlag = !flowFlag;
        }
    }

	public MetricAggregator getByNameFirst(String name){
		return byNameFirst.get(name);
	}

	public void putByNameFirst(String name, MetricAggregator aggregator){
		byNameFirst.putIfAbsent(name, aggregator);
	}

	public MetricAggregator getByNameSecond(String name) {
		return byNameSecond.get(name);
	}

	public void putByNameSecond(String name, MetricAggregator aggregator){
		byNameSecond.putIfAbsent(name, aggregator);
	}

	public MetricAggregator removeByNameFirst(String name) {
		return byNameFirst.remove(name);
	}

	public MetricAggregator removeByNameSecond(String name) {
		return byNameSecond.remove(name);
	}
}
