package com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import org.apache.log4j.Logger;

/**
 * The webMethods broker entry and exit: events published by a broker client carry the correlation
 * header, events delivered to a client continue the transaction.
 */
public class WebMethodsMonitor {

    private static final String CLIENT_CLASS = "com.wm.app.b2b.client.BrokerClient";
    private static final String CALLBACK_CLASS = "com.wm.app.b2b.client.BrokerCallback";

    private final InstrumentationSession session;

    public WebMethodsMonitor(Logger logger, BciEngineContext context) {
        this.session = new InstrumentationSession(logger, context);
    }

    public void registerInterceptors() {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new WebMethodsBrokerEntry());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new WebMethodsBrokerExit());
    }

    public void install() throws BciException {
        session.begin();
        session.addBinding(new InterceptorBinding(new InterceptorSpec(CLIENT_CLASS, new String[] {"publish"}),
                WebMethodsBrokerExit.class));
        session.addBinding(new InterceptorBinding(new InterceptorSpec(CALLBACK_CLASS, new String[] {"handleBrokerEvent"}),
                WebMethodsBrokerEntry.class));
        session.install();
    }
}
