package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/**
 * Tracks the lists whose methods it intercepts.
 */
public class ListInterceptor extends TransactionMonitorInterceptor {

    public String getName() {
        return ListInterceptor.class.getSimpleName();
    }

    protected Object onInvocation(Object invokedObject, String fqClassName, String methodSignature, Object[] data,
                                  int hashCode) {
        if (invokedObject != null) {
            MemoryMonitorController.trackObject(invokedObject);
        }
        return null;
    }
}
