package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

/**
 * Base interceptor that registers an asynchronous exit point for the invoked instance.
 */
public abstract class HttpExitPointInterceptor extends AbstractBciInterceptor
{

	private final static String interceptorName = decode(prepare(""));
	private final static String interceptorDescription = decode(prepare(""));
	private final static int interceptorId = FastInterceptorClassRegistry.Id.AsyncExitPointStartInterceptor.ordinal();
	protected final static Logger logger = Logger.getLogger(decode(prepare("")));

	protected final TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();

	public Object onMethodBeginTracked(Object invokedInstance, String calledInstrumentedClass,
			String calledInstrumentedMethod, Object[] params, int runtimeMethodId)
	{
		return null;
	}

	public void onMethodEndTracked(Object invokedInstance, Object returnValue, String calledInstrumentedClass,
			String calledInstrumentedMethod, Object[] params, Throwable catchException, Object resourcesKeeper,
			int runtimeMethodId)
	{
		if (invokedInstance == null)
		{
			return;
		}

		Object callFromValue = invokedInstance;
		TransactionMonitor monitor = TransactionMonitorService3.getTransactionMonitor();
		TransactionContext2 txContext = TransactionMonitorService3.getTransactionMonitor().getContextProvider().getCurrentContext();

		if (txContext != null)
		{
			long exitPointStartTimestamp = 0;
			// take a start timestamp only where timing is enabled for this exit point type
			if (TransactionMonitorService3.isExitPointTimingEnabled(EnumUtil.getId(getExitPointType())))
			{
				exitPointStartTimestamp = Clock.getHighResolutionTime();
			}
			txContext.getAsyncExitPoints().add(new AsyncExitPointHandle(callFromValue));
			monitor.registerAsyncExitPoint(callFromValue, new ExitPointStartTime(Clock.getCurrentTime(),
					exitPointStartTimestamp));
		}

	}

	protected abstract TransactionExitPointType getExitPointType();

	public boolean shouldCallOnMethodEnd()
	{
		return true;
	}

	public int getInterceptorId()
	{
		return interceptorId;
	}

	public String getName()
	{
		return interceptorName;
	}

	public String getDescription()
	{
		return interceptorDescription;
	}

	private static char[] prepare(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x4f;
		}
		return chars;
	}

	// restores an encoded string literal
	private static String decode(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 30;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 79;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
