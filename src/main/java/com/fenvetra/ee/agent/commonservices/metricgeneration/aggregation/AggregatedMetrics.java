package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

public class AggregatedMetrics
{
    private Object count;

    private float standardDeviation;

    private float average;

    public Object getCount()
    {
        return count;
    }

    public float getStandardDeviation()
    {
        return standardDeviation;
    }

    public float getAverage()
    {
        return average;
    }
}
