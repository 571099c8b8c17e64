package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.commonservices.EventService;

import java.util.Map;

/**
 * The node's settings as the services read them: its event settings and its memory settings.
 */
public interface NodeConfig
{
    EventService getSettings();

    Map<String, String> getMemoryConfig();
}
