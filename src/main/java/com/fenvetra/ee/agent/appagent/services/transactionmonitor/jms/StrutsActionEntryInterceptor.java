package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

/**
 * The naming of JMS transactions: by default a transaction is named after its destination; a naming
 * value names the message property whose value names it instead.
 */
public class StrutsActionEntryInterceptor implements MonitorConfig {
    private final JmsDestinationNameResolver destinationNamer = new JmsDestinationNameResolver();

    public CorrelationValueExtractor getExtractor(String value) {
        if (value == null || value.length() == 0) {
            return destinationNamer;
        }
        JmsMapPropertyResolver propertyNamer = new JmsMapPropertyResolver();
        propertyNamer.setKey(value);
        return propertyNamer;
    }
}
