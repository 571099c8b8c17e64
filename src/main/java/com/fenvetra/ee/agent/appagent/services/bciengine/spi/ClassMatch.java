package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A method signature that a rule matches: one or more method names and the exact list of
 * parameter types (dotted names), optionally the class that declares the method.
 */
public class ClassMatch
{
    private final List<String> methodNames = new ArrayList<String>();
    private final List<String> parameterTypes = new ArrayList<String>();
    private String declaringClass;

    public ClassMatch(String methodName, String... parameterTypes)
    {
        this.methodNames.add(methodName);
        this.parameterTypes.addAll(Arrays.asList(parameterTypes));
    }

    public ClassMatch(String methodName, String declaringClass, String[] parameterTypes)
    {
        this(methodName, parameterTypes);
        this.declaringClass = declaringClass;
    }

    public void addArgument(String type)
    {
        parameterTypes.add(type);
    }

    public void addParameterType(String type)
    {
        parameterTypes.add(type);
    }

    public void addParameter(String type)
    {
        parameterTypes.add(type);
    }

    public void addName(String name)
    {
        methodNames.add(name);
    }

    public void addMethodName(String name)
    {
        methodNames.add(name);
    }

    public void add(String name)
    {
        methodNames.add(name);
    }

    public void addValue(String name)
    {
        methodNames.add(name);
    }

    public String getMethodName()
    {
        return methodNames.get(0);
    }

    public List<String> getMethodNames()
    {
        return methodNames;
    }

    public List<String> getParameterTypes()
    {
        return parameterTypes;
    }

    public String getDeclaringClass()
    {
        return declaringClass;
    }

    /** True when the method has one of the names and exactly the parameter types. */
    public boolean matches(MethodInfo mi)
    {
        if (!methodNames.contains(mi.getName()))
        {
            return false;
        }
        return Arrays.asList(mi.getParameterTypeNames()).equals(parameterTypes);
    }

    public String toString()
    {
        return methodNames + "(" + parameterTypes + ")";
    }
}
