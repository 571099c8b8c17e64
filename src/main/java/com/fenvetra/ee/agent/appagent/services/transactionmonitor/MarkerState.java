package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Whether the current thread is marked, e.g. while a transaction name is being built on it.
 */
public class MarkerState {
    private final ThreadLocal<Boolean> marked = new ThreadLocal<Boolean>();

    public boolean isMarked() {
        return Boolean.TRUE.equals(marked.get());
    }

    public void setMarked(boolean value) {
        if (value) {
            marked.set(Boolean.TRUE);
        } else {
            marked.remove();
        }
    }
}
