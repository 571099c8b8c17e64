package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class ServletInterceptor extends AbstractTransactionInterceptor {

    private final static int interceptorId;
    private final static String requestDataKey;

    private static final String name;
    private static final String description;

    public static final String beanPrefix;

    static {
        requestDataKey = "".intern();

        name = "".intern();

        beanPrefix = "".intern();

        description = "".intern();

        interceptorId = FastInterceptorClassRegistry.Id.SpringControllerInterceptor.ordinal();
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected EntryPointInfo createEntryPointInfo(TransactionContext transactionContext, Object invokedObject, String objectName, String methodName, Object[] args, int flags) {
        if (invokedObject != null) {
            Object servlet = args[0];

            String beanName = invokedObject.getClass().getName();
            beanName = SpringBeanInterceptor.getAliasedName(beanName);
            HttpRequestContext invoker = transactionContext.obtain(HttpRequestContext.class);
            EntryPointInfo ui = invoker.init(servlet, invokedObject, objectName, beanName);

            return ui;
        } else {
            return null;
        }
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.SERVLET;
    }

    @Override
    protected void onEntryPointAttached(TransactionContext transactionContext, String flags, EntryPointInfo entryContext) {
        HttpRequestContext invoker = (HttpRequestContext) entryContext;
        Object l_service = invoker.getTarget();
        if (l_service == null) {
            return;
        }

        // register a method mapping when the bean class has an alias
        String beanName = l_service.getClass().getName();
        String aliasedName = SpringBeanInterceptor.getAliasedName(beanName);
        if (aliasedName != null) {
            TransactionMonitorService3.getInstance().getCallRecorder().recordCall(l_service.getClass().getName(),
                CallType.SPRING_BEAN, beanPrefix + aliasedName);
        }

        // set a snapshot context value containing the requestInfo:
        TransactionState transactionState = transactionContext.getTransactionState();
        if (transactionState != null) {
            HttpRequestInfo requestInfo = transactionState.getRequestInfo();
            if (requestInfo != null) {
                SnapshotCollector setm = TransactionMonitorService3.getInstance().getSnapshotCollector().getCurrentCollector();
                if (setm != null) {
                    setm.addData(requestDataKey, requestInfo.getSummary());
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

}
