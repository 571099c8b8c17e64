package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The appender rules of GuidMonitorInstaller name their classes with empty strings, and nothing
 * creates a GuidTrackerManager: what runs of GUID tracking is the hand-off of a transaction's GUID
 * to the configured tracker class, as GuidTrackerManager makes it through TrackerInvoker.
 */
class TrackerInvokerTest
{
    static final List<String> calls = new ArrayList<String>();

    public static class Tracker
    {
        public static void begin(String argument, String guid)
        {
            calls.add("begin " + argument + " " + guid);
        }

        public static void end(String argument)
        {
            calls.add("end " + argument);
        }
    }

    static GuidConfig config(ClassLoaderStrategy strategy)
    {
        GuidConfig config = new GuidConfig(strategy, "arg", Tracker.class.getName(), "begin", new Class<?>[] {String.class, String.class});
        config.setInitMethodName("end");
        config.setInitParameterTypes(new Class<?>[] {String.class});
        return config;
    }

    @Test
    void handsGuidToTrackerLoadedByTheStrategysLoader()
    {
        calls.clear();
        TrackerInvoker.notifyBegin(config(ClassLoaderStrategy.OBJECT_CLASSLOADER), new TrackerInvokerTest(), "g1");
        TrackerInvoker.notifyEnd(config(ClassLoaderStrategy.OBJECT_CLASSLOADER), new TrackerInvokerTest(), "g1");
        assertEquals(List.of("begin arg g1", "end arg"), calls);

        // a logged object of the boot loader (a String): only the thread's context loader finds the tracker
        calls.clear();
        TrackerInvoker.notifyBegin(config(ClassLoaderStrategy.CONTEXT_CLASSLOADER), "message", "g2");
        assertEquals(List.of("begin arg g2"), calls);
        TrackerInvoker.notifyBegin(config(ClassLoaderStrategy.OBJECT_CLASSLOADER), "message", "g3");
        assertEquals(List.of("begin arg g2"), calls);
    }
}
