package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryController;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;

/**
 * Hands the instances created by the classes that secondary collection monitoring watches to the
 * object monitor's instance tracking.
 */
public class InstanceInterceptor extends TransactionMonitorInterceptor {

    public String getName() {
        return InstanceInterceptor.class.getSimpleName();
    }

    protected Object onInvocation(Object invokedObject, String fqClassName, String methodSignature, Object[] data,
                                  int hashCode) {
        MemoryController controller = ObjectMonitorService.getMemoryController();
        if (invokedObject != null && controller != null) {
            controller.getInstanceTracker().recordTrackedObject(invokedObject, hashCode);
        }
        return null;
    }
}
