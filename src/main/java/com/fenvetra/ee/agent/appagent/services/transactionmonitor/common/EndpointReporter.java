package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.EventType;

public class EndpointReporter
{
    // generated-members
    private boolean limitReached;

    public boolean limitExceeded;

    private EventType limitEventType;

    public Object eventThrottle;

    public Object serviceContext;

    public Object limit;

    public Object client;

    public Object submitOptions;

    public Object logger;

    public Object name;

    public Object eventSink;

    public boolean isLimitReached()
    {
        return limitReached;
    }

    public static boolean isShutdown(EndpointReporter arg0)
    {
        return false; // GEN-TODO
    }

    public EventType getLimitEventType()
    {
        return limitEventType;
    }

    public static Object pending(EndpointReporter arg0)
    {
        return null; // GEN-TODO
    }

    public static Object batch(EndpointReporter arg0)
    {
        return null; // GEN-TODO
    }

    public static Object requests(EndpointReporter arg0)
    {
        return null; // GEN-TODO
    }

    public static Object registered(EndpointReporter arg0)
    {
        return null; // GEN-TODO
    }

    public static int getDroppedCount(EndpointReporter arg0)
    {
        return 0; // GEN-TODO
    }

    public static void setDroppedCount(EndpointReporter arg0, int arg1)
    {
        // GEN-TODO
    }

    public Long register(EndpointEvent arg0)
    {
        return null; // GEN-TODO
    }

    public void unregister(EndpointEvent arg0)
    {
        // GEN-TODO
    }

    public Object buildRequest(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        return null; // GEN-TODO
    }
}
