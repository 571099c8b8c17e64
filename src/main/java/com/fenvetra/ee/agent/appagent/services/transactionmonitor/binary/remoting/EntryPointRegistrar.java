package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;

/**
 * Binds the binary-remoting entry interceptors with the BCI engine; made by the entry point for
 * its transaction monitor.
 */
public class EntryPointRegistrar {

    public EntryPointRegistrar(TransactionContext3 context) {
    }

    public void bind(AFastMethodInterceptor interceptor) {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(interceptor);
    }
}
