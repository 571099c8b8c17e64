package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorRegistration;
import java.net.URL;
import java.util.List;

/**
 * A woven method: its class and name, where its class was loaded from, the bindings whose interceptors the
 * woven code calls, and those interceptors.
 */
public class BciEntry
{
    private final String className;
    private final String methodName;
    private final String descriptor;
    private final URL location;
    private final List<InterceptorBinding> bindings;
    private final Object[] interceptors;

    public BciEntry(String className, String methodName, String descriptor, URL location, List<InterceptorBinding> bindings,
                    Object[] interceptors)
    {
        this.location = location;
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

    /** Where the class of the method was loaded from (its code source), or null where unknown. */
    public URL getLocation()
    {
        return location;
    }

    public String toString()
    {
        return className + '.' + methodName + descriptor;
    }

    public InterceptorBinding[] getBindings()
    {
        return bindings.toArray(new InterceptorBinding[bindings.size()]);
    }

    /** The binding at this index (the index of its interceptor in {@link #getInterceptors()}). */
    public InterceptorBinding getBinding(int index)
    {
        return bindings.get(index);
    }

    public InterceptorBinding[] getInterceptorBindings()
    {
        return bindings.toArray(new InterceptorBinding[bindings.size()]);
    }

    /** The interceptor instance of each binding, in the same order. */
    public Object[] getInterceptors()
    {
        return interceptors;
    }

    /** One registration a binding of the method, in the order of the bindings. */
    public InterceptorRegistration[] getRegistrations()
    {
        InterceptorRegistration[] registrations = new InterceptorRegistration[bindings.size()];
        for (int i = 0; i < registrations.length; i++)
        {
            registrations[i] = new InterceptorRegistration();
            registrations[i].add(bindings.get(i));
        }
        return registrations;
    }
}
