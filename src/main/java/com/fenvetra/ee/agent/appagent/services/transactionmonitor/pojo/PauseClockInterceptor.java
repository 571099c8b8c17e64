package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TimedThreadContext;

public class PauseClockInterceptor extends AbstractBciInterceptor
{
	private static final String description;
	private static final String name;
	private static final int interceptorId;

	static
	{
		// Both constants are XOR-decoded with the same five-value rotating key.
		char[] nameChars = "".toCharArray();
		int nameLength = nameChars.length;
		for (int index = 0; nameLength > index; index++)
		{
			char current = nameChars[index];
			int key;
			switch (index % 5)
			{
			case 0:
				key = 117;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 89;
				break;
			}
			nameChars[index] = (char) (current ^ key);
		}
		name = new String(nameChars).intern();

		char[] descriptionChars = "".toCharArray();
		int descriptionLength = descriptionChars.length;
		for (int index = 0; descriptionLength > index; index++)
		{
			char current = descriptionChars[index];
			int key;
			switch (index % 5)
			{
			case 0:
				key = 117;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 89;
				break;
			}
			descriptionChars[index] = (char) (current ^ key);
		}
		description = new String(descriptionChars).intern();

		interceptorId = FastInterceptorClassRegistry.Id.PauseClockInterceptor.ordinal();
	}

	public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] paramValues, int invocationThreadIndex)
	{
		TransactionContext2 txContext = TransactionMonitorService3.getMonitor().getCurrentThreadContext();
		if (txContext != null)
		{
			TimedThreadContext threadCtx =
				TransactionMonitorService3.getMonitor().getTimedContext(txContext);
			if (threadCtx != null)
			{
				return threadCtx.pause();
			}
		}
		return null;
	}

	public void onMethodEndTracked(Object argument1, Object invokedObject, String className, String methodName, Object[] paramValues, Throwable thrownException, Object returnValue, int invocationThreadIndex)
	{
		if (argument1 != null)
		{
			TransactionContext2 txContext = TransactionMonitorService3.getMonitor().getCurrentThreadContext();
			if (txContext != null)
			{
				TimedThreadContext threadCtx =
					TransactionMonitorService3.getMonitor().getTimedContext(txContext);
				if (threadCtx != null)
				{
					threadCtx.resume((Long) argument1);
				}
			}
		}
	}

	public int getInterceptorId()
	{
		return interceptorId;
	}

	public boolean shouldCallOnMethodEnd()
	{
		return true;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
}
