package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The interceptor classes by name, so that woven code in any class loader finds the class of the
 * interceptor its method names.
 */
public class InterceptorClassRegistryBoot
{
    private static final ConcurrentMap<String, Class<?>> classes = new ConcurrentHashMap<String, Class<?>>();

    public static void bindClass(String name, Class<?> interceptorClass)
    {
        classes.put(name, interceptorClass);
    }

    public static Class<?> getBoundClass(String name)
    {
        return classes.get(name);
    }
}
