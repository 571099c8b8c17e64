package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * The reporter while safety reporting is not set up: it drops the reports.
 */
class NullReporter implements Reporter
{
    static final NullReporter INSTANCE = new NullReporter();

    public void report(boolean immediate, String className, String methodName, int signature, Class suppressedError)
    {
    }

    public void reportExecution(boolean immediate, MethodExecutionEnvironment env)
    {
    }
}
