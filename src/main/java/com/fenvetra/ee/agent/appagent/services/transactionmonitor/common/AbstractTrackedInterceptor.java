package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public abstract class AbstractTrackedInterceptor extends TrackedMethodInterceptor
{
    public boolean matches(POJOMethodDefinition trackedMethodDefinition, MethodExecutionEnvironment executionEnv)
    {
        return TransactionDataExtractor.matchesDefinition(trackedMethodDefinition, executionEnv);
    }       

    public void onBeforeExecution(MethodExecutionEnvironment executionEnv)
    {
        // Override in sub-classes
    }

    public void onAfterExecution(MethodExecutionEnvironment executionEnv)
    {
        // Override in sub-classes
    }
}
