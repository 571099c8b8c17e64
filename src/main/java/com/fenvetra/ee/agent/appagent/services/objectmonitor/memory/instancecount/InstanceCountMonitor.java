package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.InstanceLimitConfig;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryObjectMonitor;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringSplitter;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counts, once a period while it runs, the instances of the classes that instance counting watches, and
 * reports the classes whose count passed the threshold.
 */
public class InstanceCountMonitor implements TaskRunnable {

    private static final Logger log = Logger.getLogger(InstanceCountMonitor.class.getName());
    private static final int PERIOD_SECONDS = 60;

    /** True while instance counting is off; its interceptor does nothing then. */
    public static volatile boolean disabled = true;

    public int maxCount = 20;
    public int threshold = 1000;

    private final IConfigurationChannel configChannel;
    private final TaskScheduler scheduler;
    private final MemoryObjectMonitor objectMonitor;
    private final EventService eventService;
    private volatile Set<String> classNames = Collections.emptySet();
    private volatile boolean paused;
    private InstanceCounter counter;
    private ScheduledTask task;

    public InstanceCountMonitor(IConfigurationChannel configChannel, TaskScheduler scheduler,
                                MemoryObjectMonitor objectMonitor, EventService eventService) {
        this.configChannel = configChannel;
        this.scheduler = scheduler;
        this.objectMonitor = objectMonitor;
        this.eventService = eventService;
    }

    public synchronized void start() {
        if (task != null) {
            return;
        }
        counter = InstanceCounterFactory.createInstanceCounter(new LoggerAdapter(log), eventService);
        if (counter == null) {
            return;
        }
        disabled = false;
        task = scheduler.schedule(this, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    public synchronized void stop() {
        disabled = true;
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Sets the classes to count: a list of class names, each optionally followed by its limit
     * (<code>name:limit</code>).
     */
    public void applyConfig(String value) {
        Set<String> names = new HashSet<String>();
        for (String item : StringSplitter.split(value, ",")) {
            String[] parts = StringSplitter.split(item.trim(), ":");
            if (parts.length == 0 || parts[0].trim().length() == 0) {
                continue;
            }
            String name = parts[0].trim();
            names.add(name);
            if (parts.length > 1) {
                InstanceLimitConfig.setLimit(name, Integer.parseInt(parts[1].trim()));
            }
        }
        classNames = names;
    }

    public void run() {
        if (paused || disabled || !configChannel.isInitializedAndAgentEnabled()) {
            return;
        }
        try {
            Map<String, Long> counts = counter.countInstances();
            Set<String> watched = classNames;
            List<Map.Entry<String, Long>> over = new ArrayList<Map.Entry<String, Long>>();
            for (Map.Entry<String, Long> e : counts.entrySet()) {
                boolean counted = watched.isEmpty()
                        ? InstanceCountFilter.DEFAULT.getIncludePattern().matcher(e.getKey()).matches()
                        : watched.contains(e.getKey());
                if (counted && e.getValue() > threshold) {
                    over.add(e);
                }
            }
            Collections.sort(over, new Comparator<Map.Entry<String, Long>>() {
                public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                    return b.getValue().compareTo(a.getValue());
                }
            });
            if (over.size() > maxCount) {
                over = over.subList(0, maxCount);
            }
            if (!over.isEmpty()) {
                reportEvent(eventService, over.toString());
            }
        } catch (Throwable t) {
            log.warn(t.getMessage(), t);
        }
    }

    static void reportEvent(EventService eventService, String message) {
        AgentEventData event = new AgentEventData(Clock.now(), NotificationSeverity.INFO, EventType.MEMORY,
                Collections.<String, String>emptyMap(), message);
        eventService.publish(event);
    }
}
