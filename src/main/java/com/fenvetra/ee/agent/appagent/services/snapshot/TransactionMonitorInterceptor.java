package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.AHotspotInterceptor;

/**
 * The hotspot interceptor woven into the methods registered as hotspot points of a transaction.
 */
public class TransactionMonitorInterceptor extends AHotspotInterceptor {

    private static final FastInterceptorClassRegistry.Id ID = FastInterceptorClassRegistry.Id.TransactionMonitorInterceptor;

    @Override
    public int getInterceptorId() {
        return ID.ordinal();
    }

    @Override
    public String getName() {
        return ID.name();
    }

    @Override
    public String getDescription() {
        return ID.name();
    }
}
