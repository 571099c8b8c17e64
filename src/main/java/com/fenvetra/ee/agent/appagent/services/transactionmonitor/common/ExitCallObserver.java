package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Told of each exit call a tracked transaction ends, while enabled.
 */
public interface ExitCallObserver
{
    /** The observer of a thread's context: never enabled, as no part of the agent observes ended exit calls. */
    ExitCallObserver NONE = new ExitCallObserver()
    {
        public boolean isEnabled()
        {
            return false;
        }

        public void onExitCallEnd(ExitCallContext exitCall)
        {
        }
    };

    boolean isEnabled();

    void onExitCallEnd(ExitCallContext exitCall);
}
