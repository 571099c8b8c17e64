package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

/**
 * What a web service call tells of itself, read from the call intercepted (its invoked object and
 * arguments), as the details of the exit call it makes. The operation is always known; the rest is null where a kind of call does not tell it.
 */
public abstract class AbstractMessageInfo extends ExitCallContext implements WebServiceEndpointDefinition
{
    protected final MethodExecutionEnvironment environment;

    protected AbstractMessageInfo(MethodExecutionEnvironment environment)
    {
        super((AbstractExitPointInterceptor2) null);
        this.environment = environment;
    }

    public MethodExecutionEnvironment getEnvironment() { return environment; }

    public abstract String getOperationName();

    public String getServiceName() { return null; }

    public String getEndpoint() { return null; }

    public String getEndpointUrl() { return getEndpoint(); }

    public String getTargetName() { return null; }

    public String getPathInfo() { return null; }

    public String getRequestUri() { return null; }

    public String resolveUrl() { return getRequestUri(); }

    public String getCallDetail() { return getOperationName(); }

    public String getTransportUrl() { return getEndpointUrl(); }

    public String getSoapAction() { return null; }

    public String getOperation() { return getOperationName(); }

    public String getServerName() { return getEndpoint(); }

    public String getPath() { return getPathInfo(); }
}
