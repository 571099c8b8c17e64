package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

import java.util.List;
import java.util.Map;

/** An exit call to a remote backend, in the terms its subclasses use for {@link AbstractExitCallInterceptor}'s steps. */
public abstract class AbstractBackendExitCall extends AbstractExitCallInterceptor
{
    /** The intercepted call; null for an exit call not bound to one. */
    protected MethodExecutionEnvironment executionEnvironment;

    protected AbstractBackendExitCall()
    {
    }

    protected AbstractBackendExitCall(MethodExecutionEnvironment environment)
    {
        super(environment);
        this.executionEnvironment = environment;
    }

    public abstract BackendIdentifier execute();

    protected abstract String buildValue(Map<String, String> properties, Map<String, String> configProperties);

    public BackendIdentifier buildExitCall()
    {
        return execute();
    }

    protected String getExitCallName(Map<String, String> properties, Map<String, String> configProperties)
    {
        return buildValue(properties, configProperties);
    }

    protected static boolean prepareBackendConfigs(List<BackendConfigWrapper> definitions, BackendConfigWrapper definition)
    {
        return matchesSingleDefinition(definitions, definition);
    }

    protected String formatBackendName(String[] properties, String[] separators, Map<String, String> identifyingProperties,
                                       BackendConfigWrapper definition)
    {
        return buildExitCallName(properties, separators, identifyingProperties, definition);
    }

    protected BackendConfigWrapper matchBackendConfig(List<BackendConfigWrapper> definitions, String[] values,
                                                      ExitCallContext context, Object invokedObject)
    {
        return findMatchingDefinition(definitions, values, context, invokedObject);
    }

    protected String resolveBackendName(BackendConfigWrapper config, String[] values, ExitCallContext context, Object invokedObject)
    {
        return buildIdentifier(config, values, context, invokedObject);
    }

    protected BackendIdentifier toBackendIdentifier(String exitCallName)
    {
        return createIdentifier(exitCallName);
    }
}
