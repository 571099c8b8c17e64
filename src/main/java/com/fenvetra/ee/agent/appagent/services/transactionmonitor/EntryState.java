package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** Whether the current thread is inside an entry point already: a nested entry starts nothing of its own. */
public class EntryState {
    private final ThreadLocal<Boolean> inEntry = new ThreadLocal<Boolean>();

    public boolean isInEntry() {
        return Boolean.TRUE.equals(inEntry.get());
    }

    public void setInEntry(boolean value) {
        if (value) {
            inEntry.set(Boolean.TRUE);
        } else {
            inEntry.remove();
        }
    }
}
