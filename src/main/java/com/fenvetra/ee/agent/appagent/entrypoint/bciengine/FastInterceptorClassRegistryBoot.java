package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;

/**
 * The bound fast interceptor instances, indexed by their id, where the woven code finds them.
 */
public class FastInterceptorClassRegistryBoot
{
    private static final AFastMethodInterceptor[] instances =
            new AFastMethodInterceptor[FastInterceptorClassRegistry.Id.values().length];

    private static volatile boolean disableCollectionCaptureInstrumentation;

    public static void bindFastInterceptorInstance(AFastMethodInterceptor interceptor)
    {
        instances[interceptor.getInterceptorId()] = interceptor;
    }

    public static AFastMethodInterceptor getFastInterceptorInstance(int id)
    {
        return instances[id];
    }

    public static int getActivityProcessingLoopInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ActivityProcessingLoopInterceptor.ordinal();
    }

    public static int getActivityProducerInProcessCorrelationInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ActivityProducerInProcessCorrelationInterceptor.ordinal();
    }

    public static int getActivityProducerMultiExitInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ActivityProducerMultiExitInterceptor.ordinal();
    }

    public static void setDisableCollectionCaptureInstrumentation(boolean disable)
    {
        disableCollectionCaptureInstrumentation = disable;
    }

    public static boolean isDisableCollectionCaptureInstrumentation()
    {
        return disableCollectionCaptureInstrumentation;
    }
}
