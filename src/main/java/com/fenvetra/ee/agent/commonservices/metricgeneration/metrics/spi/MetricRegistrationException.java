package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

public class MetricRegistrationException extends Exception
{
    public MetricRegistrationException(String message)
    {
        super(message);
    }
}
