package com.appdynamics.apm.appagent.api;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMDelegate;

/**
 * Static access for instrumented code to the agent's transaction demarcator and end-user-monitoring delegate.
 */
public class AgentDelegate {

    private static final IEndUserMonitoringDelegate endUserMonitoringDelegate = new EUMDelegate();

    public static ITransactionDemarcator getTransactionDemarcator() {
        return TransactionMonitorService3.getTransactionDemarcator();
    }

    public static IEndUserMonitoringDelegate getEndUserMonitoringDelegate() {
        return endUserMonitoringDelegate;
    }
}
