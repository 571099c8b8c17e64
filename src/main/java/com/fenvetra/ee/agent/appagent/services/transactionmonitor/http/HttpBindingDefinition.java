package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.bciengine.ActivityDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.HashSet;
import java.util.Set;

/** The bindings of the JDK's HTTP URL connection: its streams are HTTP exit calls, its response codes may be errors. */
class HttpBindingDefinition
{
    private static final String CONNECTION_CLASS = "sun.net.www.protocol.http.HttpURLConnection";

    static final ActivityDefinition DEFINITION;

    static
    {
        Set<InterceptorBinding> bindings = new HashSet<InterceptorBinding>();
        bindings.add(new InterceptorBinding(new ClassMatchPoint(CONNECTION_CLASS, new StringMatch(StringMatchType.EQUALS, "getInputStream")),
                                            HttpStreamInterceptor.class));
        bindings.add(new InterceptorBinding(new ClassMatchPoint(CONNECTION_CLASS, new StringMatch(StringMatchType.EQUALS, "getOutputStream")),
                                            HttpStreamInterceptor.class));
        bindings.add(new InterceptorBinding(new ClassMatchPoint(CONNECTION_CLASS, new StringMatch(StringMatchType.EQUALS, "getResponseCode")),
                                            HttpResponseInterceptor.class));
        DEFINITION = new ActivityDefinition("http-url-connection", bindings);
    }

    private HttpBindingDefinition()
    {
    }
}
