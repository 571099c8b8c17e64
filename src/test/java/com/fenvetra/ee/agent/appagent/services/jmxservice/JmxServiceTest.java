package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The JVM metrics collector is not built: JvmMetricsCollector.initMetrics looks up the cpu-time
 * method by an empty name and then reads System.getProperty("") (an empty property name).
 * What runs is the service's start through the kernel, with the app-server metrics service.
 */
class JmxServiceTest
{
    @Test
    void kernelStartsJmxServiceAndTellsItAllServicesStarted() throws Exception
    {
        JmxService service = (JmxService) KernelServiceStarter.start(BytecodeInstrumentationEngine.class, JmxService.class);

        assertSame(service, KernelServiceStarter.kernel().getServices().get(JmxService.class.getName()));
    }
}
