package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

/** Tells whether the calling thread is serving a remote call (one whose caller's correlation arrived with it). */
public class RmiRequestTracker {
    private static final RmiRequestTracker instance = new RmiRequestTracker();

    public static RmiRequestTracker getInstance() {
        return instance;
    }

    /** The correlation of the remote call being served on this thread, or null. */
    public String getCurrentRequest() {
        return CorrelationContextHolder.getInstance().getCorrelationId();
    }
}
