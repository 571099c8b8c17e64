package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;

/**
 * The ESB entry points and correlation: installs the Synapse interceptors' rules.
 */
public class EsbMonitor {

    private final SynapseInterceptorRegistrar registrar;

    public EsbMonitor(BciEngineContext context) {
        this.registrar = new SynapseInterceptorRegistrar(context);
    }

    public void install() throws BciException {
        registrar.begin();
        registrar.registerInterceptors();
        registrar.install();
    }
}
