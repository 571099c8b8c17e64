package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.commonservices.EventService;

/**
 * The node's settings as the snapshot service reads them.
 */
public interface NodeConfig
{
    EventService getSettings();
}
