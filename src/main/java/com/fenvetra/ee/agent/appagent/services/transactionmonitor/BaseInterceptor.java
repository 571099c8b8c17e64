package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InterceptorBase;

/**
 * An interceptor that identifies the object an intercepted call hands its work to (by default the
 * intercepted object itself) while the transaction monitor is enabled.
 */
public abstract class BaseInterceptor extends InterceptorBase {

    public BaseInterceptor() {
    }

    /** The object that identifies the work handed off by the intercepted call. */
    public Object resolveCallbackId(Object thisObject, Object[] argumentArray) {
        return thisObject;
    }

    protected boolean isEnabled() {
        return TransactionMonitorService3.enabled;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, Object[] params) {
        return isEnabled() ? resolveCallbackId(invokedObject, params) : null;
    }
}
