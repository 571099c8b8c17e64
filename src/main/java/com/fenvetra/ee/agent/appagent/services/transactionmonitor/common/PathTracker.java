package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The request paths web socket endpoints, listeners and sessions were opened on, so that the
 * transactions they later start can be named after the path.
 */
public final class PathTracker
{
    private static final Map<Object, String> paths = Collections.synchronizedMap(new WeakHashMap<Object, String>());

    private PathTracker()
    {
    }

    public static void recordPath(Object endpoint, String path)
    {
        if (endpoint != null) {
            paths.put(endpoint, path);
        }
    }

    public static void recordRequestPath(Object listener, String path)
    {
        recordPath(listener, path);
    }

    public static void endSession(Object session)
    {
        if (session != null) {
            paths.remove(session);
        }
    }

    /** The path recorded for this object, or null. */
    public static String getInstanceName(Object instance)
    {
        return instance == null ? null : paths.get(instance);
    }
}
