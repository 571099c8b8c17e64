package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class RabbitMqClientCorrelationInterceptor extends AbstractExitPointInterceptor {
    private static final String interceptorName;
    private static final Logger logger;
    private final CorrelationStore correlationStore = new CorrelationStore();
    private static int interceptorId;
    private static final String configKey;

    static {
        char[] key = "".toCharArray();
        int i = 0;
        for (int j = key.length; i < j; i++) {
            char c = key[i];
            int mask = 85;
            switch (i % 5) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 29;
            }
            key[i] = (char) (c ^ mask);
        }
        configKey = new String(key).intern();
        key = "".toCharArray();
        i = 0;
        for (int j = key.length; i < j; i++) {
            char c = key[i];
            int mask = 85;
            switch (i % 5) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 29;
            }
            key[i] = (char) (c ^ mask);
        }
        interceptorName = new String(key).intern();
        interceptorId = FastInterceptorClassRegistry.Id.RabbitMqClientCorrelationInterceptor.ordinal();
        logger = Logger.getLogger(interceptorName);
    }

    @Override
    protected ExitCallContext createExitCall(
            TransactionContext context,
            AbstractExitPointInterceptor parent,
            Object object,
            String className,
            String methodName,
            Object[] args,
            int invocationNumberForMethod) {
        // noop here
        return null;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorName;
    }

    @Override
    protected boolean isReportingEnabled() {
        return false;
    }

    @Override
    protected ExitCallResult createExitCallHandler(
            Object object,
            String className,
            String methodName,
            Object[] args,
            Throwable caughtException,
            Object returnValue,
            ExitCallRequest exitCallRequest,
            ExitCallContext exitCallRef) {
        // noop
        return null;
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCallRef) {
        return false;
    }

    @Override
    protected void onSnapshotCallCompleted(
            ExitCallContext ref,
            Object object,
            String className,
            String methodName,
            Object[] args,
            Throwable caughtException,
            Object returnValue,
            SnapshotExitCall sec) {
        // noop
    }

    @Override
    protected void onExitCallEnd(
            Object object,
            String className,
            String methodName,
            Object[] args,
            Throwable caughtException,
            Object returnValue,
            TransactionContext2 ctx2,
            int nextCallNumber) {
        if (TransactionMonitorService3.getInstance().getAgentConfig().isPropertyTrue(configKey)) {
            return;
        }

        String correlationTxId;
        if (ctx2 != null) {
            correlationTxId = ExitCallCorrelator.correlationForExitPoint(ctx2, getExitPointType(), getExitPointName(), false);
        } else {
            correlationTxId = ExitCallCorrelator.emptyCorrelation();
        }
        correlationStore.put(args[0], correlationTxId);
    }

    @Override
    public void onMethodEndTracked(
            Object target,
            Object tracerState,
            String className,
            String methodName,
            Object[] args,
            Throwable caughtException,
            Object returnValue,
            int invocationNumberForMethod) {
        correlationStore.remove(args[0]);
        super.onMethodEndTracked(
                target,
                tracerState,
                className,
                methodName,
                args,
                caughtException, returnValue,
                invocationNumberForMethod);
    }

    @Override
    protected boolean shouldReportExitCall(int invocationsLeftInParent) {
        return false;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JMS;
    }

    @Override
    protected boolean shouldSnapshot(int invocationsLeftInParent) {
        return true;
    }
}
