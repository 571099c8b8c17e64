package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the guards around instrumented calls: finds the woven method of a BCI index and keeps
 * the interceptor chains the interceptors register.
 */
abstract class BaseGuard {

    private final ChainRegistry chainRegistry = new ChainRegistry();

    public abstract void guardCall(String instrumentationPoint, String bciHandle, int bciIndex);

    public abstract void registerPending();

    public abstract void init();

    public abstract void shutdown();

    public abstract void dispose();

    /** The woven method of this BCI index. */
    protected BciEntry getEntry(int bciIndex) {
        return TransactionMonitorService3.getInstance().getBciEngine().getInstrumentationConfig().getEntry(bciIndex);
    }

    protected ChainRegistry getChainRegistry() {
        return chainRegistry;
    }

    /** The interceptor chains registered so far. */
    static class ChainRegistry {

        private final List<Object> chains = new CopyOnWriteArrayList<Object>();

        @SuppressWarnings("unchecked")
        void registerChains(List interceptorChains) {
            if (interceptorChains != null) {
                chains.addAll(interceptorChains);
            }
        }
    }
}
