package com.fenvetra.ee.agent.appagent.kernel.spi;

import java.util.Map;
import java.util.Observer;

/**
 * The kernel's service life cycle: the started services, their common services, and observers of
 * their enabled state.
 */
public interface AgentLifecycleListener
{
    Map<String, AgentService> getServices();

    KernelServices getKernelServices();

    KernelServices getCommonServices();

    Object getAgentContext();

    ConfigService getMetricService();

    void addObserver(Observer observer);

    void stop();
}
