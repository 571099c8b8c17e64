package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/**
 * The error-logging state of a thread: active while an error is being handled (so that the logging it
 * does is not intercepted again), pending while a logged error waits for its message.
 */
public class StrutsActionEntryInterceptor
{
    private boolean active;
    private boolean pending;

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    public boolean isPending() { return pending; }

    public void setPending(boolean pending) { this.pending = pending; }
}
