package com.fenvetra.ee.agent.appagent.kernel.config;

import java.lang.reflect.Method;

/**
 * One registered event handler: the method, the instance it is called on and the converter of its payload.
 */
public class EventListenerEntry
{
    private final Method method;
    private final ValueConverter converter;
    private final Object instance;
    private final String condition;
    private final String eventSource;
    private final String description;

    public EventListenerEntry(Method method, ValueConverter converter, Object instance, String condition,
                              String eventSource, String description)
    {
        this.method = method;
        this.converter = converter;
        this.instance = instance;
        this.condition = condition == null ? "" : condition;
        this.eventSource = eventSource;
        this.description = description;
    }

    public boolean isActive()
    {
        return condition.length() == 0 || Boolean.parseBoolean(System.getProperty(condition, "true"));
    }

    @SuppressWarnings("unchecked")
    public void invoke(String payload) throws Exception
    {
        method.setAccessible(true);
        method.invoke(instance, converter.convert(payload));
    }

    public String getDescription()
    {
        return description != null ? description : eventSource + "." + method.getName();
    }

    public static String describe(EventListenerEntry entry)
    {
        return entry == null ? null : entry.getDescription();
    }
}
