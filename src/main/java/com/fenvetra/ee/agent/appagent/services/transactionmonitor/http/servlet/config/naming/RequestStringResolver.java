package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.util.string.StringUtil;

/** Resolves the variables of a naming template from a request: a parameter, else a header, of that name. */
class RequestStringResolver implements StringUtil.VariableResolver
{
    private final HttpRequestInfo requestInfo;

    RequestStringResolver(HttpRequestInfo requestInfo)
    {
        this.requestInfo = requestInfo;
    }

    public String resolve(String name)
    {
        String value = requestInfo.getParameterValue(name);
        if (value == null || value.length() == 0)
        {
            value = requestInfo.getHeader(name);
        }
        return value;
    }
}
