package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * Reports the instrumented calls in which the agent raised errors.
 */
public interface Reporter
{
    void report(boolean immediate, String className, String methodName, int signature, Class suppressedError);

    void reportExecution(boolean immediate, MethodExecutionEnvironment env);
}
