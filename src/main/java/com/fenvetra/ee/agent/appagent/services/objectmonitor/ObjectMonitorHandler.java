package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;

/**
 * The object monitor as the kernel finds it among its services.
 */
public interface ObjectMonitorHandler extends AgentService {
}
