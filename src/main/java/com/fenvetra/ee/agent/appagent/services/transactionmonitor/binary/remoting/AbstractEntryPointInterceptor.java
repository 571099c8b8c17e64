package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;

/**
 * Base of the binary-remoting entry points: a served call that the subclass tracks continues the
 * caller's transaction under the entry's name until the call returns.
 */
public abstract class AbstractEntryPointInterceptor extends AbstractBciInterceptor {

    /** @return whether this call is an entry to track */
    protected boolean shouldTrack(Object invokedObject, String className, String methodName, Object[] args) {
        return true;
    }

    /** @return whether the entry may open a transaction on a thread that already runs one */
    protected boolean isRootAllowed() {
        return false;
    }

    protected boolean isSnapshotEnabled() {
        return true;
    }

    public boolean isThriftRequest(TransactionState state, int ordinal) {
        return false;
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal) {
        if (!shouldTrack(invokedObject, className, methodName, args)) {
            return null;
        }
        TransactionContext context = TransactionMonitorService3.getInstance().getTransactionContext();
        if (context != null && context.getTransaction() != null && !isRootAllowed()) {
            return null;
        }
        onEntry(context, className, new EntryPointInfo());
        return Boolean.TRUE;
    }

    public void onMethodEndTracked(Object state, Object invokedObject, String className, String methodName,
                                   Object[] args, Throwable t, Object returnValue, int ordinal) {
        if (state != null) {
            TransactionMonitorService3.getInstance().endCorrelation();
        }
    }

    protected void onEntry(TransactionContext context, String name, EntryPointContext entryPointContext) {
        recordMessage(context, name, new EntryContext());
    }

    protected void recordMessage(TransactionContext context, String name, EntryContext entryContext) {
        TransactionContext3 monitor = TransactionMonitorService3.getInstance();
        monitor.beginCorrelation(name);
    }
}
