package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * An exit point that follows the calls passing through it.
 */
public abstract class PathTracker extends ExitPoint {

    protected PathTracker(long id, String name) {
        super(id, name);
    }
}
