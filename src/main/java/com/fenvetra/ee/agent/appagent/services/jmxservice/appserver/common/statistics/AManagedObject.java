package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics;

import java.lang.reflect.Field;

/**
 * An application-server resource (a pool, a queue) whose fields the collected JMX metrics set,
 * and which tells when its limit is reached. Subclasses, named in the metric rules, declare the
 * fields the rules' attributes name.
 */
public abstract class AManagedObject
{
    public abstract boolean isLimitReached();

    public abstract String getLimitMessage(String resourceType);

    /** Sets the field of this object that the name names to the value. */
    public void setFieldValue(String fieldName, Integer value)
    {
        for (Class<?> type = getClass(); type != AManagedObject.class; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                if (field.getType() == long.class || field.getType() == Long.class)
                {
                    field.set(this, Long.valueOf(value.longValue()));
                }
                else
                {
                    field.set(this, value);
                }
                return;
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(fieldName);
    }
}
