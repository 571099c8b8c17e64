package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryReferenceInfo;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.agent.appagent.kernel.AgentEventSender;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ObjectMonitorServiceTest
{
    static ObjectMonitorService service;

    @BeforeAll
    static void start() throws Exception
    {
        // start() registers its config listeners with the config manager, which holds them as ConfigChangeListeners
        service = (ObjectMonitorService) KernelServiceStarter.start(BytecodeInstrumentationEngine.class, ObjectMonitorService.class);
    }

    static MemoryReferenceInfo record(Object referent, String name)
    {
        return new MemoryReferenceInfo(referent, name, name, null, new HashMap<String, String>(), 1L, ApplicationDiagnosticDataType.MEMORY);
    }

    @Test
    void kernelStartsObjectMonitorWithItsCollectionsMonitor()
    {
        assertSame(service, KernelServiceStarter.kernel().getServices().get(ObjectMonitorService.class.getName()));
        assertNotNull(ObjectMonitorService.getCollectionsMonitor());
        assertNotNull(ObjectMonitorService.getMemoryController());
    }

    @Test
    void collectionsMonitorKeepsSamplesOfAnObjectUpToItsLimits()
    {
        MemoryObjectMonitor monitor = ObjectMonitorService.getCollectionsMonitor();
        monitor.setMinSamples(2);
        assertFalse(monitor.isTracked("cache.a"));
        assertTrue(monitor.addRecord(record(new Object(), "cache.a")));
        assertTrue(monitor.isTracked("cache.a"));
        assertTrue(monitor.addRecord(record(new Object(), "cache.a")));
        assertFalse(monitor.addRecord(record(new Object(), "cache.a")), "more samples than the limit");

        monitor.setMaxObjectCount(0);
        assertFalse(monitor.addRecord(record(new Object(), "cache.c")), "object limit reached");
        assertFalse(monitor.isTracked("cache.c"));
    }

    @Test
    void enabledCollectionMonitoringEndsAfterItsWidthInMinutes() throws Exception
    {
        AtomicInteger events = new AtomicInteger();
        Logger.getLogger(AgentEventSender.class).addAppender(new AppenderSkeleton()
        {
            protected void append(LoggingEvent event) { events.incrementAndGet(); }

            public void close() { }

            public boolean requiresLayout() { return false; }
        });
        MemoryMonitorController.width = 0;
        MemoryMonitorController.enable();
        long deadline = System.currentTimeMillis() + 5000;
        while (events.get() < 2 && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
        }
        assertTrue(events.get() >= 2, "the enable event, then the event of the task that ends the monitoring");
    }
}
