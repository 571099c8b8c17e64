package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

/**
 * A configured tracker method: its name and how many parameters it takes.
 */
final class GUIDContextTrackerMethod {

    private final String name;
    private final int parameterCount;

    private GUIDContextTrackerMethod(String name, int parameterCount) {
        this.name = name;
        this.parameterCount = parameterCount;
    }

    /** The tracker method, or null where its name is missing or it takes no parameters. */
    static GUIDContextTrackerMethod getAndValidateTrackerMethod(String name, int parameterCount) {
        if (name == null || name.length() == 0 || parameterCount < 1) {
            return null;
        }
        return new GUIDContextTrackerMethod(name, parameterCount);
    }

    String getName() {
        return this.name;
    }

    int getParameterCount() {
        return this.parameterCount;
    }
}
