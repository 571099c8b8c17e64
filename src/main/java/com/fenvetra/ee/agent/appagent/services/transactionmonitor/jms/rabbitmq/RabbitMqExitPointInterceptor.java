package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class RabbitMqExitPointInterceptor extends AbstractExitPointInterceptor {
    private static final String interceptorName;
    private static final Logger logger;
    private static final int interceptorId; 
    private static final String configKey;  
    
    static {
        char[] name = "".toCharArray();
        for (int i = 0, l = name.length; i < l; i++) {
            char c = name[i];
            int mask = 74;
            switch (i % 5) {
                case 0: mask = 80; break;
                case 1: mask = 42; break;
                case 2: mask = 8; break;
                case 3: mask = 74; break;
                case 4: mask = 81;
            }
            name[i] = (char) (c ^ mask);            
        }
        configKey = new String(name).intern();

        name = "".toCharArray();
        for (int i = 0, l = name.length; i < l; i++) {
            char c = name[i];
            int mask = 74;
            switch (i % 5) {
                case 0: mask = 80; break;
                case 1: mask = 42; break;
                case 2: mask = 8; break;
                case 3: mask = 74; break;
                case 4: mask = 81;
            }
            name[i] = (char) (c ^ mask);            
        }
        interceptorName = new String(name).intern();
        logger = Logger.getLogger(interceptorName);
        interceptorId = FastInterceptorClassRegistry.Id.RabbitMqExitPointInterceptor.ordinal();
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
        if (TransactionMonitorService3.getInstance().getAgentConfig().isPropertyTrue(configKey)) {
            return null;
        }

        CorrelationStore.reset();

        return new RabbitMQExitCallInfo(parent, object, args);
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
       return RabbitMQExitCall.getInstance();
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
        // noop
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
        StringBuilder stb = new StringBuilder();
        if (args[0] != null) {
            stb.append(args[0]).append("");
        }
        if (args[1] != null) {
            stb.append(args[1]);
        }
        sec.setDetailString(stb.toString());
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JMS;
    }

    @Override
    protected boolean shouldSnapshot(int invocationsLeftInParent) {
        return false;
    }

    @Override
    protected boolean shouldReportExitCall(int invocationsLeftInParent) {
        return false;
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
    protected boolean isCallInProgress(ExitCallContext ref) {
        return true;
    }

    @Override
    protected boolean isReportingEnabled() {
        return true;
    }
}
