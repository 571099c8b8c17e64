package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * Base of the interceptors on the driver's command listener: the command-started event opens the
 * exit call, the succeeded or failed event takes the pending call back and ends it.
 */
public abstract class AbstractMongoDBInterceptor extends AbstractExitPointInterceptor {

    /** @return true when this interceptor ends a call opened by an earlier event */
    protected abstract boolean usesPendingCall();

    protected abstract boolean isPendingCall(ExitCallContext exitCallContext);

    @Override
    protected boolean isReportingEnabled() {
        return true;
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCallContext) {
        return isPendingCall(exitCallContext);
    }

    @Override
    protected ExitCallResult createExitCallHandler(Object invokedObject, String invokedClassName, String invokedMethodName,
            Object[] methodArguments, Throwable methodException, Object returnValue, ExitCallRequest request,
            ExitCallContext exitCallContext) {
        return null;
    }

    @Override
    protected boolean shouldSnapshot(int fromSeedList) {
        return !usesPendingCall();
    }

    @Override
    protected boolean shouldReportExitCall(int elapsedTime) {
        return usesPendingCall();
    }

    @Override
    protected void onExitCallEnd(Object invokedObject, String invokedClassName, String invokedMethodName,
            Object[] methodArguments, Throwable methodException, Object returnValue, TransactionContext2 txContext,
            int elapsedTime) {
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }
}
