package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BackendIdentifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.HashMap;
import java.util.Map;

/**
 * Exit call whose backend is named by one argument of the intercepted method: the argument the
 * matching exit call rule points at.
 */
public class ReflectiveArgExitCallImpl extends BaseExitCall {
    static final String KEY = "arg";

    private String argValue;

    public ReflectiveArgExitCallImpl(MethodExecutionEnvironment environment) {
        super(environment);
    }

    @Override
    public String getRuntimeValue(BackendProperty property, ExitCallContext context, Object invokedThis) {
        return argValue;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    public BackendIdentifier createBackendIdentifier() {
        ExitCallRule rule = ExitCallRuleRegistry.findMatchingRule(environment);
        if (rule == null || rule.getParamIndex() == null) {
            return null;
        }
        int index = Integer.parseInt(rule.getParamIndex());
        Object[] args = environment.getParamValues();
        if (args == null || index < 0 || index >= args.length || args[index] == null) {
            return null;
        }
        argValue = args[index].toString();
        return resolveBackendIdentifier(argValue);
    }

    @Override
    protected Map<String, String> createIdentifyingProperties(ExitCallContext context) {
        Map<String, String> props = new HashMap<String, String>();
        props.put(KEY, argValue);
        return props;
    }

    @Override
    protected String createDisplayName(Map<String, String> props, Map<String, String> displayNameContext) {
        return props.get(KEY);
    }
}
