package com.fenvetra.ee.agent.util.reflect;

/** Notes the class on which a reflective call found its method. */
public class ClassCache {

    private volatile Class<?> type;

    void resolved(Class<?> type) {
        this.type = type;
    }

    public boolean isResolved() {
        return type != null;
    }

    public String toString() {
        Class<?> t = type;
        return t == null ? String.valueOf(t) : t.getName();
    }
}
