package com.fenvetra.ee.agent.appagent.services.transactionmonitor.resource.io;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

/**
 * Adds the bytes a socket read returns, or a socket write is given (its length argument), to the
 * exit call in progress on the thread.
 */
public class SocketIoInterceptor extends AbstractBciInterceptor {

    /** Bound by class, not among the fast registry's ids. */
    public int getInterceptorId() {
        return -1;
    }

    public String getName() {
        return SocketIoInterceptor.class.getSimpleName();
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal) {
        return null;
    }

    public void onMethodEndTracked(Object state, Object invokedObject, String className, String methodName,
                                   Object[] args, Throwable t, Object returnValue, int ordinal) {
        if (t != null) {
            return;
        }
        TransactionContext3 context = TransactionMonitorService3.context();
        ExitCallContext exitCall = context == null ? null : context.getCurrentExitCallContext();
        if (exitCall == null) {
            return;
        }
        if (returnValue instanceof Integer) {
            int read = (Integer) returnValue;
            if (read > 0) {
                exitCall.addBytesRead(read, read);
            }
        } else if (args != null && args.length >= 3 && args[2] instanceof Integer) {
            int written = (Integer) args[2];
            if (written > 0) {
                exitCall.addBytesWritten(written, written);
            }
        }
    }
}
