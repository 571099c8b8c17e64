package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

public class Metric
{
    private Object metricConfig;

    private MetricAggregator countAggregator;

    private MetricAggregator timeAggregator;

    private boolean enabled;

    private Object stallConfiguration;

    private Object responseTimes;

    private Object count;

    private Object averageTime;

    private Object errorCounter;

    private Object stallCounter;

    public Object getMetricConfig()
    {
        return metricConfig;
    }

    public MetricAggregator getCountAggregator()
    {
        return countAggregator;
    }

    public MetricAggregator getTimeAggregator()
    {
        return timeAggregator;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public Object getStallConfiguration()
    {
        return stallConfiguration;
    }

    public Object getResponseTimes()
    {
        return responseTimes;
    }

    public Object getCount()
    {
        return count;
    }

    public Object getAverageTime()
    {
        return averageTime;
    }

    public Object getErrorCounter()
    {
        return errorCounter;
    }

    public Object getStallCounter()
    {
        return stallCounter;
    }
}
