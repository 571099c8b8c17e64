package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Registers endpoints with the controller as diagnostic data: events wait in a queue that a task
 * flushes in batches; past the limit, events are dropped and counted.
 */
public abstract class EndpointReporter
{
    /** The services the reporter reports its own events through. */
    public static final class ServiceContext
    {
        private final EventService eventService;

        ServiceContext(EventService eventService)
        {
            this.eventService = eventService;
        }

        public EventService getEventService()
        {
            return eventService;
        }
    }

    private final ConcurrentHashMap<String, EndpointEvent> pending = new ConcurrentHashMap<String, EndpointEvent>();

    private final Set<EndpointEvent> batch = new LinkedHashSet<EndpointEvent>();

    private final List<Object> requests = new ArrayList<Object>();

    private final ConcurrentMap<String, Object> registered = new ConcurrentHashMap<String, Object>();

    private volatile boolean shutdown;

    private volatile int droppedCount;

    private boolean limitReached;

    public boolean limitExceeded;

    private EventType limitEventType;

    public EventService.Throttle eventThrottle;

    public ServiceContext serviceContext;

    public int limit;

    public ConfigChannelWrapper client;

    public org.apache.log4j.Logger submitOptions;

    public org.apache.log4j.Logger logger;

    public String name = getClass().getSimpleName();

    public com.fenvetra.ee.agent.commonservices.EventService eventSink;

    protected EndpointReporter(ConfigChannelWrapper client, EventService eventService, LoggerAdapter loggerAdapter,
                               org.apache.log4j.Logger logger, int limit, int batchSize, int queueSize,
                               int flushIntervalSeconds, int sendIntervalSeconds, int reportTimeoutSeconds)
    {
        this.client = client;
        this.eventSink = eventService;
        this.serviceContext = new ServiceContext(eventService);
        this.logger = logger;
        this.submitOptions = logger;
        this.limit = limit;
        this.eventThrottle = new EventService.Throttle(reportTimeoutSeconds * 1000L);
        TaskScheduler scheduler = AgentContext.getInstance().getTaskScheduler();
        if (scheduler != null) {
            scheduler.scheduleAtFixedRate(new QueueFlushTask(this, this), flushIntervalSeconds, flushIntervalSeconds, AgentTimeUnit.SECONDS);
            scheduler.scheduleAtFixedRate(new DroppedEventReporter(this, this), sendIntervalSeconds, sendIntervalSeconds, AgentTimeUnit.SECONDS);
        }
    }

    /** The type of the event reported when the limit is reached. */
    protected abstract EventType getEventType();

    /** The diagnostic data that registers one endpoint. */
    protected abstract ApplicationDiagnosticData createDiagnosticData(ConfigChannelWrapper configChannel, String agentName,
                                                                      String eventSeverity, String eventSummaryString, Map<String, String> propertyBag);

    public boolean isLimitReached()
    {
        return limitReached;
    }

    public static boolean isShutdown(EndpointReporter reporter)
    {
        return reporter.shutdown;
    }

    public EventType getLimitEventType()
    {
        return limitEventType;
    }

    public static ConcurrentHashMap<String, EndpointEvent> pending(EndpointReporter reporter)
    {
        return reporter.pending;
    }

    public static Set<EndpointEvent> batch(EndpointReporter reporter)
    {
        return reporter.batch;
    }

    public static List<Object> requests(EndpointReporter reporter)
    {
        return reporter.requests;
    }

    public static ConcurrentMap<String, Object> registered(EndpointReporter reporter)
    {
        return reporter.registered;
    }

    public static int getDroppedCount(EndpointReporter reporter)
    {
        return reporter.droppedCount;
    }

    public static void setDroppedCount(EndpointReporter reporter, int count)
    {
        reporter.droppedCount = count;
    }

    public Long register(EndpointEvent event)
    {
        if (shutdown || event == null) {
            return null;
        }
        Object id = registered.get(String.valueOf(event.getName()));
        if (id instanceof Long) {
            return (Long) id;
        }
        if (registered.size() + pending.size() >= limit) {
            limitReached = true;
            limitExceeded = true;
            limitEventType = getEventType();
            droppedCount++;
            return null;
        }
        pending.put(String.valueOf(event.getName()), event);
        return null;
    }

    public void unregister(EndpointEvent event)
    {
        if (event != null) {
            pending.remove(String.valueOf(event.getName()));
            registered.remove(String.valueOf(event.getName()));
        }
    }

    public ApplicationDiagnosticData buildRequest(ConfigChannelWrapper client, String name, String type,
                                                  Map<String, String> attributes, String source)
    {
        return createDiagnosticData(client, name, type, source, attributes);
    }
}
