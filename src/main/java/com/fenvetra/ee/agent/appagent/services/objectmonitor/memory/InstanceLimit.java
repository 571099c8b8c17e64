package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

/**
 * The number of instances of a class that instance counting reports at most; a binding's context.
 */
public class InstanceLimit {

    private final int limit;

    public InstanceLimit(int limit) {
        this.limit = limit;
    }
}
