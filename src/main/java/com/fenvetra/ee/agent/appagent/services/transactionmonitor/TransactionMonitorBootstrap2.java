package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletDispatchInterceptor;
import org.apache.log4j.Logger;

/**
 * The servlet monitor's request-dispatch rules: the dispatcher's forward and include calls go through the
 * dispatch interceptor, which starts (or continues) the servlet transaction of the dispatched request.
 */
public class TransactionMonitorBootstrap2 {
    private static final String REQUEST_DISPATCHER = "javax.servlet.RequestDispatcher";
    private static final String[] DISPATCH_METHODS = { "forward", "include" };

    private Logger logger;
    private BciEngineContext bciEngineContext;
    private final InstrumentationSession session;

    public TransactionMonitorBootstrap2(Logger logger, BciEngineContext bciEngineContext) {
        this.logger = logger;
        this.bciEngineContext = bciEngineContext;
        this.session = new InstrumentationSession(logger, bciEngineContext);
    }

    /** Makes the dispatch interceptor class known to the engine's boot registry. */
    public void registerInterceptors() {
        InterceptorClassRegistryBoot.bindClass(ServletDispatchInterceptor.class.getName(), ServletDispatchInterceptor.class);
    }

    /** Installs the dispatch rules into the engine. */
    public void start(Logger logger) throws BciException {
        this.logger = logger;
        session.begin();
        session.add(new InterceptorBinding(new ClassMatchPoint(REQUEST_DISPATCHER, DISPATCH_METHODS), ServletDispatchInterceptor.class));
        session.commit();
    }
}
