package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.correlation;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import org.apache.log4j.Logger;

/**
 * The Mule ESB correlation rules. The first commit has no Mule interceptors, so the session it
 * installs holds no bindings: installing it takes any earlier ones out of the engine.
 */
public class MuleCorrelator {

    private static final Logger logger = Logger.getLogger(MuleCorrelator.class);

    private final InstrumentationSession session;

    public MuleCorrelator(BciEngineContext context) {
        this.session = new InstrumentationSession(logger, context);
    }

    public void registerInterceptors() {
        session.begin();
    }

    public void install() throws BciException {
        session.install();
    }
}
