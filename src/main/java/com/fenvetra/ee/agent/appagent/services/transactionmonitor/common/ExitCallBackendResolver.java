package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallRegistry;

/**
 * Resolves an exit call that has its backend identity (its exit call info) through the transaction monitor's exit
 * call registry: to the backend the controller resolved the call to, else the one registered for the call; while
 * the controller has not resolved it, the call is resolved to its exit call info alone (no backend name).
 */
final class ExitCallBackendResolver {

    private ExitCallBackendResolver() {
    }

    static void resolve(ExitCallContext ec) {
        ExitCallInfo info = ec.getExitCallInfo();
        ExitCallRegistry registry = TransactionMonitorService3.getMonitor().getExitCallManager();
        if (info == null || registry == null) {
            return;
        }
        NamedConfig backend = registry.getResolvedBackend(info);
        if (backend == null) {
            backend = registry.findBackend(info);
        }
        ec.setResolvedBackend(backend == null ? null : backend.getName());
    }
}
