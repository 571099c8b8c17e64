package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitPointDelegate;
import com.fenvetra.ee.controller.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * The exit point on the Amazon web-service clients that {@link AmazonInterceptorBinder} binds: each
 * call is an {@link AWSCurrentExitCall} on the client, its backend resolved by the resolver of the
 * {@link AWSExitPointDelegate} that the transaction kernel registers under {@link ExitPointTypes#AWS}.
 */
public class AmazonExitInterceptor extends AbstractExitPointInterceptor {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.CustomOOTBExitPointInterceptor.ordinal();

    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext, AbstractExitPointInterceptor interceptor,
            Object client, String className, String methodName, Object[] args, int ordinal) {
        AWSCurrentExitCall exitCall = new AWSCurrentExitCall(this);
        exitCall.setClient(client);
        return exitCall;
    }

    @Override
    protected ExitCallResult createExitCallHandler(Object client, String className, String methodName, Object[] args,
            Throwable t, Object returnValue, ExitCallRequest request, ExitCallContext exitCall) {
        return ((AGenericExitPointDelegate) TransactionMonitorService3.controlsByName.get(ExitPointTypes.AWS)).getBackendResolver();
    }

    @Override
    protected boolean isReportingEnabled() {
        return true;
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCall) {
        return true;
    }

    @Override
    protected boolean shouldSnapshot(int ordinal) {
        return false;
    }

    @Override
    protected boolean shouldReportExitCall(int ordinal) {
        return false;
    }

    @Override
    protected void onExitCallEnd(Object client, String className, String methodName, Object[] args, Throwable t,
            Object returnValue, TransactionContext2 tc, int ordinal) {
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object client, String className, String methodName,
            Object[] args, Throwable t, Object returnValue, SnapshotExitCall snapshotExitCall) {
        snapshotExitCall.setDetailString(exitCall.getDetailString());
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return "AmazonExitInterceptor";
    }

    @Override
    public String getDescription() {
        return "Exit calls to Amazon web services";
    }
}
