package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.ArrayDeque;

/** Reuses a thread's {@link JdbcCallEntry} objects; a tracker and its pool stay on one thread. */
public class JdbcCallEntryPool {
    private final ArrayDeque<JdbcCallEntry> free = new ArrayDeque<JdbcCallEntry>();

    public JdbcCallEntry acquire() {
        JdbcCallEntry entry = free.poll();
        return entry != null ? entry : new JdbcCallEntry();
    }

    public void release(JdbcCallEntry entry) {
        entry.clear();
        if (free.size() < JdbcCallTracker.maxEntries) {
            free.push(entry);
        }
    }
}
