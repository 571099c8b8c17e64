package com.fenvetra.ee.agent.appagent.kernel.spi.data;

/**
 * A dynamic service found in the external services folder: its settings and its class path.
 */
public interface ServiceInfo
{
    ConfigData getConfig();

    String getClasspath();
}
