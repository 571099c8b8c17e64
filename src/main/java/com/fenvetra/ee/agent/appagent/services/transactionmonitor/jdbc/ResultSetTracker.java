package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** The result sets being read on each thread (kept by {@link ExitCallTracker}); reset with the monitor's caches. */
public class ResultSetTracker {
    private static final ResultSetTracker instance = new ResultSetTracker();

    public static ResultSetTracker getInstance() {
        return instance;
    }

    /** Forgets the calling thread's open result sets. */
    public void reset() {
        ExitCallTracker.clearThreadState();
    }
}
