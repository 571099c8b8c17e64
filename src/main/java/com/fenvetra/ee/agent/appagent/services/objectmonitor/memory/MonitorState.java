package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.util.Clock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of one run of collection monitoring: when it began and ended, and the properties set during it.
 * The static fields are the settings that apply to every run.
 */
public class MonitorState {

    public static volatile boolean suppressEvents = false;
    public static volatile int threshold = 1000;
    public static volatile int limit = 100;

    private final Map<String, String> properties = new ConcurrentHashMap<String, String>();
    private volatile long beginTime = -1L;
    private volatile long endTime = -1L;

    public void begin() {
        beginTime = Clock.now();
        endTime = -1L;
    }

    public void end() {
        endTime = Clock.now();
    }

    public void setProperty(String name, String value) {
        if (name != null && value != null) {
            properties.put(name, value);
        }
    }
}
