package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * Constants of collection monitoring.
 */
public final class CollectionMonitorConstants {

    /** The fast interceptor id of the object monitor's interceptors. */
    public static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.TransactionMonitorInterceptor.ordinal();

    private CollectionMonitorConstants() {
    }
}
