package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;

/**
 * Base of the object monitor's interceptors: the method entry is handed to {@link #onInvocation}.
 */
public abstract class TransactionMonitorInterceptor extends AFastMethodInterceptor {

    public int getInterceptorId() {
        return CollectionMonitorConstants.INTERCEPTOR_ID;
    }

    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int ordinal) {
        try {
            return onInvocation(invokedObject, className, methodName, params, ordinal);
        } catch (Throwable t) {
            return null;
        }
    }

    public void onMethodEnd(Object invokedObject, Object returnValue, String className, String methodName,
                            Object[] params, Throwable thrown, Object state, int ordinal) {
    }

    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    protected abstract Object onInvocation(Object invokedObject, String fqClassName, String methodSignature,
                                           Object[] data, int hashCode);

    /**
     * Called when the intercepted method is the one the interceptor targets; subclasses act on it.
     */
    protected void onTargetMethodMatched() {
    }
}
