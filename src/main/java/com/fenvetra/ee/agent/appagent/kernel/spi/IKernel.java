package com.fenvetra.ee.agent.appagent.kernel.spi;

import java.lang.instrument.Instrumentation;

/**
 * The running kernel: its config manager, its service life cycle, its folders and the JVM's
 * instrumentation.
 */
public interface IKernel
{
    IConfigManager getConfigManager();

    AgentLifecycleListener getLifeCycleManager();

    Instrumentation getInstrumentation();

    String getInstallDir();

    String getLogsDir();
}
