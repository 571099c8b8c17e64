package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MonitorState;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.LoggerWrapper;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.memory.MemoryCalculator;
import com.fenvetra.ee.util.memory.MemoryCalculatorBuilder;
import com.fenvetra.ee.util.memory.MemoryCalculatorFactory;
import com.fenvetra.ee.util.spi.ScheduledTask;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static controller that starts, enables, pauses and disables collection memory monitoring.
 */
public class MemoryMonitorController {

    private static final Logger LOG = Logger.getLogger(decode(""));
    private static final Logger SIZE_LOG = Logger.getLogger(decode(""));
    private static final Logger WARN_LOG = Logger.getLogger(decode(""));

    public static int defaultDepth = 30;
    public static int depth = defaultDepth;
    /**
     * Maximum size limit in megabytes and the same limit in bytes.
     */
    public static int defaultSizeMb = 5;
    public static int maxSizeBytes = defaultSizeMb * 1024 * 1024;
    public static int defaultInterval = 500;
    public static int interval = defaultInterval;

    public static volatile boolean enabled = false;
    public static volatile boolean paused = false;
    public static volatile int defaultWidth = 30;
    public static volatile int width = defaultWidth;

    static MemoryCalculator calculator;

    // true while monitoring is off; tracking only happens while this is false
    public static AtomicBoolean active = new AtomicBoolean(true);
    // guard is for those methods that depend upon behavior configured by the start() method
    static volatile boolean started = false;
    // depth and width requested before the calculator exists
    private static int pendingDepth = 0;
    private static int pendingWidth = 0;
    private static volatile boolean settled = false;
    private static volatile boolean running = false;
    private static volatile boolean stopped = false;
    private MemoryProbe probe = null;
    private static CollectionTracker tracker;
    private static ScheduledTask monitorService;
    private static EventService agentServices;
    public static volatile int sampleLimit = 1000;
    public static volatile int sampleInterval = 300;

    static final ArrayList<ArrayList<CollectionEntry>> trackedLists = new ArrayList<>(1);

    private static MonitorState registry = null;

    private static final String[] messages = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * Start the object monitoring service.
     * @param inst the "instrumentation" used for calculating object size
     * @param dispatcher used for sending agent events
     * @param config used to ask for settings
     */
    public static void start(final Instrumentation inst,
                             final EventService dispatcher,
                             final BciEngineContext config,
                             final String[] includedClasses,
                             final String[] excludedClasses) {

        // event service used to report monitor state changes
        agentServices = dispatcher;
        // configure the tracker
        CollectionMonitorConfig.initialize(config, includedClasses, excludedClasses);
        // initialize instrumentation factory and ask for a calculator
        calculator = new MemoryCalculatorBuilder(inst,
                new LoggerWrapper(SIZE_LOG), MemoryCalculatorFactory.CalculatorType.ADVANCED, null, null).build();
        // Apply any recent changes made to depth and width before monitor starts calculations
        if(pendingDepth > 0) {
            calculator.setMaxDepth(pendingDepth);
        }
        if(pendingWidth > 0) {
            calculator.setMaxWidth(pendingWidth);
        }

        registry = new MonitorState();
        started = true;
    }

    public static MonitorState getRegistry() {
        return registry;
    }

    private static void clearState() {
    }

    private static void logSettings() {
        LOG.info(messages[6] + depth + messages[12]);
        LOG.info(messages[11] + (float) (maxSizeBytes / (1024 * 1024)) + messages[7]);
        LOG.info(messages[8] + width + messages[10]);
        LOG.info(messages[13] + sampleLimit + "");
        LOG.info(messages[9] + sampleInterval + messages[14]);
    }

    public static boolean isSettled() {
        return running ? settled && stopped : true;
    }

    /**
     * Call to set depth.  Can be used to override standard depth analysis of list structures.
     * @param depth the new depth
     */
    public static void setDepth(final int depth) {
        if(calculator != null) {
            calculator.setMaxDepth(depth);
            if(AgentFlags.flag == 0) {
                return;
            }
        }
        // Save the depth change and wait for the monitor to be started.
        pendingDepth = depth;
    }

    /**
     * call to set the width.
     * @param size the new width
     */
    public static void setWidth(int size) {
        if(calculator != null) {
            calculator.setMaxWidth(size);
            if(AgentFlags.flag == 0) {
                return;
            }
        }
        pendingWidth = size;
    }

    /**
     * Stops the primary collection monitor.
     */
    public static void shutdownTrackers() {
        CollectionMonitorConfig.stopPrimary();
    }

    public static void enable() {
        if(started) {
            final String desc = messages[4];
            LOG.info(desc);
            // Send message now, include settings and summary
            sendEvent(desc);
            logSettings();
            running = true;
            clearState();
            if(null == tracker) {
                tracker = new CollectionTracker();
            }
            active.set(false);
            CollectionMonitorConfig.startPrimary();
            registry.begin();
            monitorService = com.fenvetra.ee.agent.configuration.ConfigurationManager.getScheduler().schedule(new MonitorStartTask(),
                    width * 60L, com.fenvetra.ee.util.spi.AgentTimeUnit.SECONDS);
        } else {
            LOG.warn(messages[5]);
        }
    }

    /**
     * Enables collection monitoring when it is started but not yet running.
     */
    public static void activate() {
        if(started && !running) {
            enable();
        }
    }

    public static void disable() {
        if(!started  || active.get()) {
            // if not started then nothing can be running and nothing can be disabled.
            return;
        }
        if(!active.get()) {
            CollectionMonitorConfig.stopPrimary();
            settled = true;
            running = false;
        }
        active.set(true);
        registry.end();
        ObjectMonitorService.getInstanceTracker().clear();
        if(null != monitorService) {
            monitorService.cancel(true);
            monitorService = null;
            stopped = true;
        }
        if(null != tracker) {
            tracker.shutdown();
            tracker = null;
        }
        CollectionSettings.getInstance().reset();
        synchronized(trackedLists) {
            trackedLists.clear();
        }
        ObjectMonitorService.getCollectionsMonitor().reset();
        final String desc = messages[0];
        LOG.info(desc);
        sendEventMessage(messages[1]);
    }

    /**
     * Calls pause() when the monitor configuration says so.
     * @see com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MonitorConfig
     */
    public static void enableIfConfigured() {
        if(MonitorConfig.isEnabled()) {
            pause();
        }
    }

    public static void pause() {
        active.set(false);
        final String desc = messages[3];
        LOG.info(desc);
        registry.begin();
        sendEventMessage(messages[2]);
    }

    public static void stop() {
        // Alias a stop to disable
        disable();
    }

    public static void trackObject(final Object o) {
        if(AgentKernel.getInstance().isDisabled()) {
            return;
        }
        if(!started || active.get()) {
            return;
        }
        tracker.track(o);
    }

    public static void trackObjectNamed(final Object o, final String name) {
        if(AgentKernel.getInstance().isDisabled()) {
            return;
        }
        if(!started || active.get()) {
            return;
        }
        tracker.track(o);
    }

    public static void untrackObject(final Object o) {
        if(AgentKernel.getInstance().isDisabled()) {
            return;
        }
        if(!started || active.get()) {
            return;
        }
        tracker.track(o);
    }

    public static void untrackObjectNamed(final Object o, final String name) {
        if(AgentKernel.getInstance().isDisabled()) {
            return;
        }
        if(!started || active.get()) {
            return;
        }
        tracker.track(o);
    }

    public static String captureStackTrace() {
        int flag = AgentFlags.flag;
        StringBuffer buf = new StringBuffer();
        StackTraceElement[] stcktrc = Thread.currentThread().getStackTrace();
        for(StackTraceElement stackLine: stcktrc) {
            buf.append(stackLine).append("\n");
            if(flag != 0) {
                break;
            }
        }
        return buf.toString();
    }

    /**
     * Internal helper to send a memory event message to the event service.
     * @param desc the description of the event
     */
    private static void sendEvent(final String desc) {
        AgentEventData event = new AgentEventData(System.currentTimeMillis(),
                NotificationSeverity.INFO, EventType.MEMORY, Collections.emptyMap(), desc);
        event.setSubType(messages[15]);
        agentServices.publishEvent(event);
    }

    static boolean setSettled(boolean settled) {
        return MemoryMonitorController.settled = settled;
    }

    static Logger getLogger() {
        return LOG;
    }

    static void sendEventMessage(String message) {
        sendEvent(message);
    }
    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= '/';
        }
        return chars;
    }
    private static String fromXorChars(final char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 'F'; break;
                case 1:
                    chars[i] ^= 'o'; break;
                case 2:
                    chars[i] ^= '>'; break;
                case 3:
                    chars[i] ^= '>'; break;
                default:
                    chars[i] ^= '/';
            }
        }
        return new String(chars).intern();
    }
    private static String decode(String s) {
        return fromXorChars(toXorChars(s));
    }
}
