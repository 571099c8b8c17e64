package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public interface ExitCallDetailResolver {

    /** The detail string of the exit call made by this invocation. */
    String getDetail(MethodExecutionEnvironment env);

    /** Hands the correlation id of the exit call to this invocation. */
    void setCorrelationId(MethodExecutionEnvironment env, String correlationId);
}
