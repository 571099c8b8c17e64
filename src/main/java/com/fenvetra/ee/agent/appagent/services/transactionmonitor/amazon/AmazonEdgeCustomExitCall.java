package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.Map;

/**
 * Names the backends of the calls to Amazon web services that {@link AmazonExitInterceptor} sees:
 * one backend per account key.
 */
public class AmazonEdgeCustomExitCall extends AbstractExitCallDetector {

    private static final String SUBTYPE = "Amazon Web Services";
    private static final AmazonEdgeCustomExitCall INSTANCE = new AmazonEdgeCustomExitCall();

    private AmazonEdgeCustomExitCall() {
        super(ExitPointConfigs.getPlainDefinition2());
    }

    public static AmazonEdgeCustomExitCall getInstance() {
        return INSTANCE;
    }

    public String getOldFashionedCacheKey(ExitCallContext context, Object returnValue) {
        return SUBTYPE + ((AmazonExitCallContext) context).getAccountKey();
    }

    protected String generateDisplayName(Object target, String className, String methodName, Object[] args,
            Throwable exception, Object returnValue, ExitCallContext context, Map<String, String> identifyingProperties,
            Map<String, String> fallbackProperties) {
        String accountKey = ((AmazonExitCallContext) context).getAccountKey();
        return accountKey == null ? SUBTYPE : SUBTYPE + " - " + accountKey;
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
        String accountKey = ((AmazonExitCallContext) context).getAccountKey();
        return accountKey == null ? NO_VALUE : accountKey;
    }
}
