package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs.JaxRsNameFormatter;

/** The naming of web service transactions: every naming type is formatted by the JAX-RS name formatter. */
public class DefaultMonitorConfig implements MonitorConfig
{
    private final JaxRsNameFormatter formatter = new JaxRsNameFormatter();

    public CorrelationValueExtractor getExtractor(String type)
    {
        return formatter;
    }
}
