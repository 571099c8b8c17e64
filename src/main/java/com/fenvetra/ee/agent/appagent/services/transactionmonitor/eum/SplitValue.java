package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;

/** A value split in two around a separator, written to an object the way the subclass writes it. */
abstract class SplitValue<T>
{
    public abstract void setFieldValue(Object anObject, String value) throws ReflectionException2;

    public abstract T passThrough(T value) throws ReflectionException2;

    public abstract T getHead();

    public abstract T getTail();
}
