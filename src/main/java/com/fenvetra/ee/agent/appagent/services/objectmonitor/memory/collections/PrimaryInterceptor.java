package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/**
 * Tracks the collections created by the classes that primary collection monitoring watches.
 */
public class PrimaryInterceptor extends TransactionMonitorInterceptor {

    public String getName() {
        return PrimaryInterceptor.class.getSimpleName();
    }

    protected Object onInvocation(Object invokedObject, String fqClassName, String methodSignature, Object[] data,
                                  int hashCode) {
        if (invokedObject != null) {
            MemoryMonitorController.trackObject(invokedObject);
        }
        return null;
    }
}
