package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Told of each exit call a tracked transaction ends, while enabled.
 */
public interface ExitCallObserver
{
    boolean isEnabled();

    void onExitCallEnd(ExitCallContext exitCall);
}
