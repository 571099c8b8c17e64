package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.EventType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class EndpointReporter
{
    private final ConcurrentHashMap<String, EndpointEvent> pending = new ConcurrentHashMap<String, EndpointEvent>();

    private final Set<EndpointEvent> batch = new LinkedHashSet<EndpointEvent>();

    private final List<Object> requests = new ArrayList<Object>();

    private final ConcurrentMap<String, Object> registered = new ConcurrentHashMap<String, Object>();

    private volatile boolean shutdown;

    private volatile int droppedCount;

    private boolean limitReached;

    public boolean limitExceeded;

    private EventType limitEventType;

    public Object eventThrottle;

    public Object serviceContext;

    public Object limit;

    public Object client;

    public Object submitOptions;

    public org.apache.log4j.Logger logger;

    public Object name;

    public com.fenvetra.ee.agent.commonservices.EventService eventSink;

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

    public Object buildRequest(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        return null; // GEN-TODO
    }
}
