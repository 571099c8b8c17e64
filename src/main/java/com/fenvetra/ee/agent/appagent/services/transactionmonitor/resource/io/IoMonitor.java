package com.fenvetra.ee.agent.appagent.services.transactionmonitor.resource.io;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

/**
 * Socket I/O monitoring: binds {@link SocketIoInterceptor} to the JDK's socket stream reads and
 * writes, so the bytes an exit call moves are added to that exit call.
 */
public class IoMonitor {

    private static final Logger logger = Logger.getLogger(IoMonitor.class.getName());

    /** The JDK's socket stream classes (before and after the NIO socket implementation) and their read and write methods. */
    private static final String[][] SOCKET_METHODS = {
        {"java.net.SocketInputStream", "read"},
        {"java.net.SocketOutputStream", "socketWrite"},
        {"sun.nio.ch.NioSocketImpl", "read"},
        {"sun.nio.ch.NioSocketImpl", "write"},
    };

    private final ServiceContext2 serviceContext;

    public IoMonitor(ServiceContext2 serviceContext) {
        this.serviceContext = serviceContext;
    }

    public void install() {
        Object engine = serviceContext.getService(BciEngineContext.class);
        if (!(engine instanceof BciEngineContext)) {
            logger.info("no instrumentation engine: socket I/O is not monitored");
            return;
        }
        BciEngineContext bci = (BciEngineContext) engine;
        for (String[] method : SOCKET_METHODS) {
            InterceptorSpec spec = new InterceptorSpec(method[0], new StringMatch(StringMatchType.EQUALS, method[1]));
            bci.getInterceptorRegistry().register(new InterceptorBinding(spec, SocketIoInterceptor.class));
        }
    }
}
