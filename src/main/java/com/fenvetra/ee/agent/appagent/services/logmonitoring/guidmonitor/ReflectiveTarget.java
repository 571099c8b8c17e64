package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/**
 * A static method of the logging framework called by reflection: its class, the method taking the argument and a
 * value and the simpler method taking the argument alone, and the argument (a key) both calls are given.
 */
public class ReflectiveTarget {

    private final String className;
    private final String methodName;
    private final String simpleMethodName;
    private final Class<?>[] parameterTypes;
    private final String argument;
    private final Class<?>[] simpleParameterTypes;
    private final int index;

    public ReflectiveTarget(String className, String methodName, String simpleMethodName, Class<?>[] parameterTypes,
                            String argument, Class<?>[] simpleParameterTypes, int index) {
        this.className = className;
        this.methodName = methodName;
        this.simpleMethodName = simpleMethodName;
        this.parameterTypes = parameterTypes;
        this.argument = argument;
        this.simpleParameterTypes = simpleParameterTypes;
        this.index = index;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getSimpleMethodName() {
        return simpleMethodName;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    public String getArgument() {
        return argument;
    }

    public Class<?>[] getSimpleParameterTypes() {
        return simpleParameterTypes;
    }

    /**
     * @return the slot of the reflection caches this target uses
     */
    public int getIndex() {
        return index;
    }
}
