package com.fenvetra.ee.agent.appagent.services.jmxservice;

import java.util.Map;

/**
 * A metric service the JMX service runs: executed on each collection period, told of changed service
 * properties, and shut down with the JMX service.
 */
public interface JmxCallback {

    void execute();

    void propertiesChanged(Map<String, String> changes);

    void shutdown();
}
