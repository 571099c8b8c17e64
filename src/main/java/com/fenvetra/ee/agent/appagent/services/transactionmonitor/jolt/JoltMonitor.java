package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jolt;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import org.apache.log4j.Logger;

/**
 * The Jolt (Tuxedo) exit-call rules. The first commit has no Jolt interceptors, so the session it
 * installs holds no bindings.
 */
public class JoltMonitor {

    private final InstrumentationSession session;

    public JoltMonitor(Logger logger, BciEngineContext context) {
        this.session = new InstrumentationSession(logger, context);
    }

    public void install() throws BciException {
        session.begin();
        session.install();
    }
}
