package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractErrorInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;

/**
 * Interceptor that reports an HTTP error built from the first parameter of a Ribbon call.
 */
public class RibbonHttpErrorInterceptor extends AbstractErrorInterceptor
{
	private final static String interceptorName;
	private static final int interceptorId;

	static
	{
		// restore the encoded interceptor name
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 8;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 123;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		interceptorName = new String(chars).intern();
		interceptorId = FastInterceptorClassRegistry.Id.RibbonHttpErrorInterceptor.ordinal();
	}

	@Override
	public int getInterceptorId()
	{
		return interceptorId;
	}

	@Override
	public void onMethodEndTracked(Object invokedInstance, Object returnValue, String calledInstrumentedClass, String calledInstrumentedMethod,
			Object[] params, Throwable catchException, Object resourcesKeeper, int runtimeMethodId)
	{
		if(!TransactionMonitorService3.getInstance().getAgentStatus().isInitializedAndAgentEnabled()){
			return;
		}
		
		if (params != null && params.length > 0 && params[0] != null)
		{
			Object httpMessage = params[0];
			TransactionMonitorService3.getTransactionMonitor().getErrorHandler().report(ErrorClassifier.classify(httpMessage,
					null));
		}

	}

	public boolean shouldPassParamsToOnMethodBegin()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return interceptorName;
	}

	@Override
	public String getDescription()
	{
		return null;
	}
}
