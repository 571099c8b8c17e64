package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.util.List;

/** A match point naming the class and the methods of it that an interceptor goes into. */
public class InterceptorSpec extends InstrumentationSpec
{
    public InterceptorSpec(StringMatch classNameMatch)
    {
        super(classNameMatch);
    }

    public InterceptorSpec(StringMatch classNameMatch, StringMatch methodNameMatch)
    {
        super(classNameMatch, methodNameMatch);
    }

    public InterceptorSpec(StringMatch classNameMatch, ClassMatch methodMatch)
    {
        super(classNameMatch, (InterceptionConfig) null);
        addMethodMatch(methodMatch);
    }

    public InterceptorSpec(StringMatch classNameMatch, InterceptionConfig methodFilter)
    {
        super(classNameMatch, methodFilter);
    }

    public InterceptorSpec(String className, StringMatch methodNameMatch)
    {
        super(className, methodNameMatch);
    }

    public InterceptorSpec(String className, ClassMatch methodMatch)
    {
        super(className, methodMatch);
    }

    public InterceptorSpec(String className, List<ClassMatch> methodMatches)
    {
        super(className, methodMatches);
    }

    public InterceptorSpec(String className, String[] methodNames)
    {
        super(className, methodNames);
    }

    public InterceptorSpec(String className, InterceptionConfig methodFilter)
    {
        super(className, methodFilter);
    }

    public InterceptorSpec(String className, ClassMatchSpec methods)
    {
        super(className, methods);
    }

    /** The method of this name and parameter types on the class of that name. */
    public InterceptorSpec(String methodName, String className, String[] parameterTypes)
    {
        super(className, new ClassMatch(methodName, className, parameterTypes));
    }
}
