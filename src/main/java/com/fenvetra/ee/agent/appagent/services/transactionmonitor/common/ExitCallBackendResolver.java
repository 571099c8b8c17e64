package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallRegistry;

/**
 * Resolves an exit call's backend through the transaction monitor's exit call registry: the backend
 * the controller resolved the call to, else the one registered for the call.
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
        if (backend != null) {
            ec.setResolvedBackend(backend.getName());
        }
    }
}
