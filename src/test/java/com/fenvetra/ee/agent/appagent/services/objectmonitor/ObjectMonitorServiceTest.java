package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryReferenceInfo;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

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
}
