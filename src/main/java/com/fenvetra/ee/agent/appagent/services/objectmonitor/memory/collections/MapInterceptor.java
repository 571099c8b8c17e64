package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/**
 * Tracks the maps whose methods it intercepts.
 */
public class MapInterceptor extends TransactionMonitorInterceptor {

    public String getName() {
        return MapInterceptor.class.getSimpleName();
    }

    protected Object onInvocation(Object invokedObject, String fqClassName, String methodSignature, Object[] data,
                                  int hashCode) {
        if (invokedObject != null) {
            MemoryMonitorController.trackObject(invokedObject);
        }
        return null;
    }
}
