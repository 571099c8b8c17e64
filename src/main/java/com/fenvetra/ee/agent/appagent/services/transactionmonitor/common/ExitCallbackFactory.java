package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallback;

/**
 * Makes the exit callback that transactions begun through the transaction API carry: it has no
 * interceptor of its own to call back.
 */
final class ExitCallbackFactory {

    private ExitCallbackFactory() {
    }

    static ExitCallback create() {
        return new ExitCallback() {
        };
    }
}
