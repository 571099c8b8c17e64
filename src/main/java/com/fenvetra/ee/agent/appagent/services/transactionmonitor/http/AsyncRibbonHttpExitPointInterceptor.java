package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * Interceptor class for marking http exit points
 */
public class AsyncRibbonHttpExitPointInterceptor extends HttpExitPointInterceptor
{

	private final static String interceptorName;
	private final static String interceptorDescription;
	private final static int interceptorId;

	static
	{
		// restore the encoded description and name
		char[] descriptionChars = "".toCharArray();
		for (int index = 0; index < descriptionChars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 56;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 31;
					break;
			}
			descriptionChars[index] = (char) (descriptionChars[index] ^ key);
		}
		interceptorDescription = new String(descriptionChars).intern();

		char[] nameChars = "".toCharArray();
		for (int index = 0; index < nameChars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 56;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 31;
					break;
			}
			nameChars[index] = (char) (nameChars[index] ^ key);
		}
		interceptorName = new String(nameChars).intern();
		interceptorId = FastInterceptorClassRegistry.Id.AsyncRibbonExitPointStartInterceptor.ordinal();
	}

	@Override
	public String getName()
	{
		return interceptorName;
	}

	@Override
	public String getDescription()
	{
		return interceptorDescription;
	}

	@Override
	public int getInterceptorId()
	{
		return interceptorId;
	}

	@Override
	public void onMethodEndTracked(Object invokedInstance, Object returnValue, String calledInstrumentedClass,
			String calledInstrumentedMethod, Object[] params, Throwable catchException, Object resourcesKeeper,
			int runtimeMethodId)
	{
		// use the resources keeper as the invoked instance
		invokedInstance = resourcesKeeper;
		super.onMethodEndTracked(invokedInstance, returnValue, calledInstrumentedClass, calledInstrumentedMethod,
				params, catchException, resourcesKeeper, runtimeMethodId);
	}

	@Override
	protected TransactionExitPointType getExitPointType()
	{
		return TransactionExitPointType.HTTP;
	}

	public boolean shouldPassParamsToOnMethodBegin()
	{
		return true;
	}

	public boolean shouldPassReturnValueToOnMethodEnd()
	{
		return true;
	}
}
