package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.util.Map;

public class InvokedClassNameExtractor implements CorrelationValueExtractor {

	public String extractValue(TransactionContext ctx, Map<String, String> args) {
		MethodInvocationContext methodCtx = (MethodInvocationContext) ctx;
		MethodExecutionEnvironment env = methodCtx.getExecutionEnvironment();
		String result = null;
		if (env.getInvokedObject() != null) {
			result = ReflectionUtil.getClassName(env.getInvokedObject().getClass());
		}
		return result;
	}

}
