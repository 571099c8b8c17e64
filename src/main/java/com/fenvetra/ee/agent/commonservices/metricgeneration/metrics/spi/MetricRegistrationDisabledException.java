package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

public class MetricRegistrationDisabledException extends Exception
{
    public MetricRegistrationDisabledException(String message)
    {
        super(message);
    }
}
