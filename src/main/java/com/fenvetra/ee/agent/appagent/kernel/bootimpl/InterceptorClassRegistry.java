package com.fenvetra.ee.agent.appagent.kernel.bootimpl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Interceptor instances registered by name.
 */
public class InterceptorClassRegistry
{
    private static final ConcurrentMap<String, Object> interceptors = new ConcurrentHashMap<String, Object>();

    public static void register(String name, Object interceptor)
    {
        interceptors.put(name, interceptor);
    }

    public static Object get(String name)
    {
        return interceptors.get(name);
    }
}
