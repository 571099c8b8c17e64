package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ReflectiveHttpRequestReader;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class SpringBeanInterceptor2 extends AbstractTransactionInterceptor {

    private final static int interceptorId;
    private final static String requestDataKey;
    private static final String name;
    private static final String description;
    public static final String beanPrefix;

    static {
        requestDataKey = "".intern();
        name = "".intern();
        description = "".intern();
        beanPrefix = "".intern();
        interceptorId = FastInterceptorClassRegistry.Id.AnnotatedControllerInterceptor.ordinal();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected EntryPointInfo createEntryPointInfo(TransactionContext transactionContext, Object invokedObject, String objectName, String methodName, Object[] args, int flags) {
        SpringBeanInvoker invoker = transactionContext.obtain(SpringBeanInvoker.class);

        EntryPointInfo ui = invoker.createBeanEntryPoint(invokedObject, objectName, methodName, args);

        return ui;
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.SPRING_BEAN;
    }

    @Override
    protected void onEntryPointAttached(TransactionContext transactionContext, String flags, EntryPointInfo entryContext) {
        boolean isForceHookDump = AgentFlags.switchFlag;

        SpringBeanInvoker invoker = (SpringBeanInvoker) entryContext;
        MethodExecutionEnvironment env = invoker.getExecutionEnvironment();
        Object l_service = env.getInvokedObject();
        TransactionState transactionState = transactionContext.getTransactionState();
        if (transactionState != null) {
            Object httpRequest = transactionState.getRawRequest();
            if (httpRequest != null && TransactionMonitorService3.getInstance().getSnapshotCollector() != null) {
                TransactionMonitorService3.getInstance().getSnapshotCollector().getCurrentCollector().addData(requestDataKey, ReflectiveHttpRequestReader.getInstance().getMethod(httpRequest));
            }
        }

        String aliasedName = SpringBeanInterceptor.getAliasedName(l_service.getClass().getName());
        if (aliasedName != null) {
            TransactionMonitorService3.getInstance().getCallRecorder().recordCall(l_service.getClass().getName(), CallType.SPRING_BEAN, beanPrefix + aliasedName);
        }

        if (AgentFlags.switchMode != 0) {
            AgentFlags.switchFlag = !isForceHookDump;
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

}
