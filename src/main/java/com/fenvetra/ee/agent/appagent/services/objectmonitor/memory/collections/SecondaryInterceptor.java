package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/**
 * Tracks, under their class name, the collections created by the classes that secondary collection monitoring watches.
 */
public class SecondaryInterceptor extends TransactionMonitorInterceptor {

    public String getName() {
        return SecondaryInterceptor.class.getSimpleName();
    }

    protected Object onInvocation(Object invokedObject, String fqClassName, String methodSignature, Object[] data,
                                  int hashCode) {
        if (invokedObject != null) {
            MemoryMonitorController.trackObjectNamed(invokedObject, fqClassName);
        }
        return null;
    }
}
