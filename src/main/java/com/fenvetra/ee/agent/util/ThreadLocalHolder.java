package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.ClassKeyedMap;
import java.util.Map;

/**
 * A value for each thread. Unlike a {@link ThreadLocal}, the values of other threads can be
 * handed on ({@link ThreadContextUtils}) and all of them dropped at once; it does not keep
 * ended threads alive.
 */
public class ThreadLocalHolder<T> implements ContextSlot {

    private final Map<Thread, Object> values = new ClassKeyedMap<Thread, Object>();

    public T get() {
        return cast(values.get(Thread.currentThread()));
    }

    public void set(T value) {
        setValue(Thread.currentThread(), value);
    }

    public void remove() {
        values.remove(Thread.currentThread());
    }

    public void clear() {
        remove();
    }

    /** Drops the values of all threads. */
    public void resetAll() {
        values.clear();
    }

    public void clearAll() {
        values.clear();
    }

    public void release() {
        values.clear();
    }

    public Object getValue(Thread thread) {
        return values.get(thread);
    }

    public void setValue(Thread thread, Object value) {
        if (value == null) {
            values.remove(thread);
        } else {
            values.put(thread, value);
        }
    }

    @SuppressWarnings("unchecked")
    private T cast(Object value) {
        return (T) value;
    }
}
