package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.bciengine.ActivityDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.HashSet;
import java.util.Set;

/** The binding of the JDK's HTTP URL connection's connect: the call an HTTP exit call starts with. */
class CallBindingDefinition
{
    static final ActivityDefinition DEFINITION;

    static
    {
        Set<InterceptorBinding> bindings = new HashSet<InterceptorBinding>();
        bindings.add(new InterceptorBinding(new ClassMatchPoint("sun.net.www.protocol.http.HttpURLConnection",
                                                                new StringMatch(StringMatchType.EQUALS, "connect")),
                                            HttpConnectionInterceptor.class));
        DEFINITION = new ActivityDefinition("http-connect", bindings);
    }

    private CallBindingDefinition()
    {
    }
}
