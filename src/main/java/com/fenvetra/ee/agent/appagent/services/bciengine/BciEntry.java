package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import java.util.List;

/** A woven method: where it is, the bindings whose interceptors the woven code calls, and those interceptors. */
public class BciEntry
{
    private final String className;
    private final String methodName;
    private final String descriptor;
    private final List<InterceptorBinding> bindings;
    private final Object[] interceptors;

    public BciEntry(String className, String methodName, String descriptor, List<InterceptorBinding> bindings, Object[] interceptors)
    {
        this.className = className;
        this.methodName = methodName;
        this.descriptor = descriptor;
        this.bindings = bindings;
        this.interceptors = interceptors;
    }

    public String getClassName()
    {
        return className;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public String getLocation()
    {
        return className + '.' + methodName + descriptor;
    }

    public List<InterceptorBinding> getBindings()
    {
        return bindings;
    }

    public List<InterceptorBinding> getInterceptorBindings()
    {
        return bindings;
    }

    /** The interceptor instance of each binding, in the same order. */
    public Object[] getInterceptors()
    {
        return interceptors;
    }
}
