package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi;

/** The key an error is grouped and registered by; implementations define equals and hashCode. */
public interface ErrorKey
{
}
