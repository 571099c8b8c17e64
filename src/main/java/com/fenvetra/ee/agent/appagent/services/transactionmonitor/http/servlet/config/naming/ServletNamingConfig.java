package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

/** The naming schemes of servlet transactions: a cookie value, a parameter value, else the request URI. */
public class ServletNamingConfig implements MonitorConfig
{
    private final CookieValueResolver cookieResolver = new CookieValueResolver();
    private final ParameterValueResolver parameterResolver = new ParameterValueResolver();
    private final RequestUriResolver uriResolver = new RequestUriResolver();

    public CorrelationValueExtractor getExtractor(String type)
    {
        if (type != null && type.equals(CookieValueResolver.key))
        {
            return cookieResolver;
        }
        if (type != null && type.equals(ParameterValueResolver.key))
        {
            return parameterResolver;
        }
        return uriResolver;
    }
}
