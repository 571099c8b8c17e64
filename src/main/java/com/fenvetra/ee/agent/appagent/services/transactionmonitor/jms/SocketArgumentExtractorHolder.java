package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionMonitor;
import org.apache.log4j.Logger;

import java.net.Socket;

/**
 * The interceptor of the messaging clients' socket methods: it finds the socket a call works on (a
 * socket argument, else the one behind the invoked channel) and records its connection with the
 * network monitor, so the messages sent and received over it can be tied to that connection.
 */
public class SocketArgumentExtractorHolder extends AbstractBciInterceptor {

    private static final Logger logger = Logger.getLogger(SocketArgumentExtractorHolder.class.getName());

    /** The type recorded for a connection found in a socket argument. */
    private static final String CONNECTION_TYPE = "socket";

    /** Bound by class (InterceptorClassRegistryBoot), not among the fast registry's ids. */
    public int getInterceptorId() {
        return -1;
    }

    public String getName() {
        return SocketArgumentExtractorHolder.class.getSimpleName();
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal) {
        try {
            TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
            NetworkTransactionMonitor network = monitor == null ? null : monitor.getNetworkMonitor();
            if (network == null || !network.isEnabled()) {
                return null;
            }
            NetworkTransactionInfo info = null;
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof Socket) {
                        info = NetworkTransactionInfo.fromSocket(CONNECTION_TYPE, (Socket) arg, className);
                        break;
                    }
                }
            }
            if (info == null && invokedObject != null) {
                info = SocketTransactionResolver.extractSocketTransaction(invokedObject);
            }
            if (info != null) {
                network.getSocketTracer().getSocketInfoCollection().add(info);
            }
        } catch (Throwable t) {
            if (logger.isDebugEnabled()) {
                logger.debug(className + "." + methodName, t);
            }
        }
        return null;
    }

    public void onMethodEndTracked(Object invokedObject, Object returnValue, String className, String methodName,
                                   Object[] args, Throwable t, Object state, int ordinal) {
    }
}
