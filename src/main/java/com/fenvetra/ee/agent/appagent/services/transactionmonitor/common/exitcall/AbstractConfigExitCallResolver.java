package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.rest.controller.request.RestRequest;

/**
 * A resolver working from a configuration the controller versions with a timestamp: it stamps the
 * request it prepares with the version it holds.
 */
public abstract class AbstractConfigExitCallResolver extends AbstractExitCallResolver
{
    protected AbstractConfigExitCallResolver(ExitCallRegistry registry)
    {
        super(registry);
    }

    public abstract void assignTimestamp(RestRequest postedData);

    public void prepareRequest(RestRequest postedData)
    {
        assignTimestamp(postedData);
    }
}
