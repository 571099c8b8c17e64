package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PerMethodEntryData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PooledObject;

/**
 * Base of the EJB entry points: a call the subclass matches takes its entry (the bean, the method and
 * the arguments) from the thread's transaction context, and the subclass records the bean's name.
 */
public abstract class AbstractEntryPointInterceptor extends AbstractBciInterceptor {

    private volatile EntryPointDef entryPointConfig;

    /** The definition of the entry points this interceptor serves; while it is disabled no call is tracked. */
    protected void setEntryPointConfig(EntryPointDef entryPointConfig) {
        this.entryPointConfig = entryPointConfig;
    }

    @Override
    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal) {
        EntryPointDef config = entryPointConfig;
        if (config != null && !config.isEnabled()) {
            return null;
        }
        TransactionContext context = TransactionMonitorService3.getInstance().getTransactionContext();
        if (context == null) {
            return null;
        }
        PerMethodEntryData entry = executeOnMethodBegin(context, invokedObject, className, methodName, args, ordinal);
        if (entry != null) {
            recordEjbName(context, methodName, entry);
        }
        return entry;
    }

    @Override
    public void onMethodEndTracked(Object state, Object invokedObject, String className, String methodName,
                                   Object[] args, Throwable t, Object returnValue, int ordinal) {
        if (state instanceof PooledObject) {
            ((PooledObject) state).reset();
        }
    }

    /** The entry of a call this interceptor matches, attached to the thread's transaction; null for other calls. */
    protected PerMethodEntryData executeOnMethodBegin(TransactionContext context, Object invokedObject, String className,
                                                      String methodName, Object[] args, int flags) {
        if (!isMatchingCall(invokedObject, className, methodName, args)) {
            return null;
        }
        PerMethodEntryData entry = createEntryPointInfo(context, invokedObject, className, methodName, args, flags);
        if (entry != null) {
            onEntryPointAttached(context, className, entry);
        }
        return entry;
    }

    /** @return whether the call is an entry to track */
    protected boolean isMatchingCall(Object invokedObject, String className, String methodName, Object[] args) {
        return true;
    }

    /** The entry of the call: the thread's reused invocation context, holding the call. */
    protected PerMethodEntryData createEntryPointInfo(TransactionContext context, Object invokedObject, String className,
                                                      String methodName, Object[] args, int flags) {
        return context.obtain(MethodInvocationContext.class).initialize(invokedObject, className, methodName, args);
    }

    /** Called once the entry of a call is attached; subclasses record the call under the bean's name. */
    protected void onEntryPointAttached(TransactionContext context, String className, EntryPointInfo entry) {
    }

    /** Called with the entry of each tracked call; subclasses record the bean's name for the snapshots. */
    protected void recordEjbName(TransactionContext context, String methodName, PerMethodEntryData entry) {
    }
}
