package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointService;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public final class PojoEntryPointInterceptor extends PojoEntryPointBase
{
	private static final int interceptorId;
	private static final String interceptorName;
	private static final String interceptorDescription = decode(prepare(""));
	private static final Logger LOG;

	static
	{
		interceptorName = decode(prepare(""));
		interceptorId = FastInterceptorClassRegistry.Id.POJOEntryPointInterceptor.ordinal();
		LOG = Logger.getLogger(decode(prepare("")));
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

	@Override
	protected boolean isExcludedAt(int currentThreadIndex)
	{
		return !isCaptureEnabled(currentThreadIndex);
	}

	protected boolean isCaptureEnabled(int currentThreadIndex)
	{
		boolean traceOn = AgentFlags.traceOn;
		boolean shouldCapture = true;
		List<PojoEntryPointRule> callbacks = getCallbacks(currentThreadIndex);
		if (callbacks.isEmpty())
			return false;
		for (PojoEntryPointRule callback : callbacks)
		{
			shouldCapture &= callback.shouldCapture();
			if (traceOn)
				break;
		}
		return shouldCapture;
	}

	@Override
	protected boolean isTrackingEnabled(int currentThreadIndex)
	{
		boolean traceOn = AgentFlags.traceOn;

		boolean enableSnaphost = true;
		List<PojoEntryPointRule> callbacks = getCallbacks(currentThreadIndex);
		if (callbacks.isEmpty())
			return false;
		for (PojoEntryPointRule callback : callbacks)
		{
			enableSnaphost &= callback.shouldEnableSnapshot();
			if (traceOn)
				break;
		}
		boolean result = enableSnaphost;
		if (AgentFlags.traceCount != 0)
			AgentFlags.traceOn = !traceOn;
		return result;
	}

	protected List<PojoEntryPointRule> getCallbacks(int currentThreadIndex)
	{
		boolean traceOn = AgentFlags.traceOn;

		List<PojoEntryPointRule> callbacks = new ArrayList<>();

		for (InterceptorBinding binding : ExitPointService.lookupEngineEntry(currentThreadIndex).getBindings())
		{
			HotspotListener listener = binding.getListener();
			if (listener instanceof PojoEntryPointRule)
			{
				callbacks.add((PojoEntryPointRule) listener);
			}
			if (traceOn)
			{
				int count = AgentFlags.traceCount;
				count++;
				AgentFlags.traceCount = count;
				break;
			}
		}
		return callbacks;
	}

	// First step of decoding the class's XOR-encoded string constants.
	private static char[] prepare(String s)
	{
		char[] cArray = s.toCharArray();
		if (cArray.length == 1)
			cArray[0] ^= 0x5c;
		return cArray;
	}

	// XORs each character with a five-value rotating key.
	private static String decode(char[] cArray)
	{
		int length = cArray.length;
		for (int index = 0; length > index; index++)
		{
			char current = cArray[index];
			int key;
			switch (index % 5)
			{
			case 0:
				key = 80;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 92;
				break;
			}
			cArray[index] = (char) (current ^ key);
		}
		return new String(cArray).intern();
	}
}
