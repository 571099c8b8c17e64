package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** A transaction or request that holds a handle of the context it was made in, released when it ends untracked. */
public interface TrackedContext {

    Object getContextHandle();
}
