package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.TransactionMonitorInterceptor;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;

/**
 * Keeps, under the hotspot's memory definition, the cache object that the instrumented constructor created.
 */
public class CacheConstructorInterceptor extends TransactionMonitorInterceptor {

    public String getName() {
        return CacheConstructorInterceptor.class.getSimpleName();
    }

    protected Object onInvocation(Object invokedObject, String fqClassName, String methodSignature, Object[] data,
                                  int hashCode) {
        return null;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public void onMethodEnd(Object invokedObject, Object returnValue, String className, String methodName,
                            Object[] params, Throwable thrown, Object state, int ordinal) {
        MemoryObjectMonitor monitor = ObjectMonitorService.getCollectionsMonitor();
        if (thrown == null && invokedObject != null && monitor != null && !MemoryMonitor.enabled.get()) {
            monitor.trackObject(invokedObject, ordinal, ApplicationDiagnosticDataType.MEMORY);
        }
    }
}
