package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.TransactionMonitorInterceptor;

public class InstanceCountInterceptor extends TransactionMonitorInterceptor
{
    private static final String name;
    private static final String description;

    private static final int interceptorId;
    
    private static final String targetMethodName;

    public String getName() {
      return name;
    }

    public String getDescription() {
      return description;
    }

    @Override
    protected Object onInvocation(Object invokedObject, String fqClassName, String methodSignature, Object[] data, int hashCode) {
        if ( !InstanceCountMonitor.disabled && MonitorConfig.isEnabled() ) {
            ObjectMonitorService.getMemoryController().getInstanceTracker().recordTrackedObject(invokedObject, hashCode);

            if (targetMethodName.equals(methodSignature)) {
                onTargetMethodMatched();
            }
        }
        return null;
    }

    public int getInterceptorId() {
        return interceptorId;
    }
    static {
        name = "".intern();
        description = "".intern();
        targetMethodName = "".intern();
        interceptorId = FastInterceptorClassRegistry.Id.ClassInstanceCreationInterceptor.ordinal();
    }
}
