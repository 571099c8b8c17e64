package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.Map;

/**
 * Names the backends of the calls to SQS queues: one backend per queue URL.
 */
public class SqsExitCall extends AbstractExitCallDetector {

    private static final String SUBTYPE = "SQS";
    private static final SqsExitCall INSTANCE = new SqsExitCall();

    private SqsExitCall() {
        super(ExitPointConfigs.getPlainDefinition2());
    }

    public static SqsExitCall getInstance() {
        return INSTANCE;
    }

    public String getOldFashionedCacheKey(ExitCallContext context, Object returnValue) {
        return SUBTYPE + context.getDetailString();
    }

    protected String generateDisplayName(Object target, String className, String methodName, Object[] args,
            Throwable exception, Object returnValue, ExitCallContext context, Map<String, String> identifyingProperties,
            Map<String, String> fallbackProperties) {
        String queueUrl = context.getDetailString();
        return queueUrl == null ? SUBTYPE : queueUrl;
    }

    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    protected String getExitPointSubtype() {
        return SUBTYPE;
    }

    protected Map<String, String> generateIdentifyingProperties(Object target, String className, String methodName,
            Object[] args, Throwable exception, Object returnValue, ExitCallContext context) throws Exception {
        return collectProperties(createValueArray(), context.getConfiguration(), context, target);
    }

    public String getRuntimeValue(BackendProperty property, ExitCallContext context, Object target) {
        String queueUrl = context.getDetailString();
        return queueUrl == null ? NO_VALUE : queueUrl;
    }
}
