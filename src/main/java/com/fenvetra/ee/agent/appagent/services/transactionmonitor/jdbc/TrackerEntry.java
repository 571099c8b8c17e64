package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.IdentityHashMap;
import java.util.Map;

/** A thread's tracked statements and connections, each with its SQL and bind values. */
public class TrackerEntry {
    private final Map<Object, ExitContext> tracked = new IdentityHashMap<Object, ExitContext>();
    private boolean warningSuppressed;

    public TrackerEntry(boolean warningSuppressed) {
        this.warningSuppressed = warningSuppressed;
    }

    public void reset() {
        tracked.clear();
    }

    public void addTrackedName(Object key, String name) {
        tracked.put(key, new ExitContext(name));
    }

    public void addTracked(Object key) {
        tracked.put(key, new ExitContext(null));
    }

    public String getTrackedName(Object key) {
        ExitContext context = tracked.get(key);
        return context == null ? null : context.getSql();
    }

    public void setTrackedName(Object key, String name) {
        ExitContext context = tracked.get(key);
        if (context == null) {
            addTrackedName(key, name);
        } else {
            context.setSql(name);
        }
    }

    public void addBindVariable(Object key, Integer index, Object value) {
        ExitContext context = tracked.get(key);
        if (context != null && index != null) {
            context.setBindVariable(index.intValue(), value);
        }
    }

    public Object[] getBindVariables(Object key) {
        ExitContext context = tracked.get(key);
        return context == null ? null : context.getBindVariables();
    }

    public void removeBindVariables(Object key) {
        ExitContext context = tracked.get(key);
        if (context != null) {
            context.clearBindVariables();
        }
    }

    public void clearTrackedValue(Object key) {
        ExitContext context = tracked.get(key);
        if (context != null) {
            context.setSql(null);
            context.clearBindVariables();
        }
    }

    public void removeTracked(Object key) {
        tracked.remove(key);
    }

    public ExitContext getTrackedContext(Object key) {
        return tracked.get(key);
    }

    public boolean isWarningSuppressed() {
        return warningSuppressed;
    }

    public String describe() {
        return String.valueOf(tracked.size());
    }
}
