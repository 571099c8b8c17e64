package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryController;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.TransactionMonitorInterceptor;

/**
 * Tells the object monitor's operations of the objects allocated where it is woven.
 */
public class MemoryInterceptor extends TransactionMonitorInterceptor {

    public String getName() {
        return MemoryInterceptor.class.getSimpleName();
    }

    protected Object onInvocation(Object invokedObject, String fqClassName, String methodSignature, Object[] data,
                                  int hashCode) {
        MemoryController controller = ObjectMonitorService.getMemoryController();
        if (invokedObject != null && controller != null) {
            controller.getObjectTracker().trackObjectAllocation(invokedObject, 0);
        }
        return null;
    }
}
