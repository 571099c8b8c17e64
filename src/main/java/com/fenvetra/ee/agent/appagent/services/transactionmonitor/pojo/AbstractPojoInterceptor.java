package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;

/**
 * The base of interceptors that mark a POJO transaction at a method's entry: the subclass starts it in
 * {@code onMethodBeginTracked} and returns its flags boxed; the method's exit has nothing more to do.
 */
public abstract class AbstractPojoInterceptor extends AbstractBciInterceptor {

    protected static Byte boxFlags(byte flags) {
        return AbstractTransactionInterceptor.boxFlags(flags);
    }

    @Override
    public void onMethodEndTracked(Object invokedObject, Object returnValue, String className, String methodName,
                                   Object[] args, Throwable t, Object state, int ordinal) {
    }
}
