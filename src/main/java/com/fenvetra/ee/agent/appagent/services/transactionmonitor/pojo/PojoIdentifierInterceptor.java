package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodInvocationContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BTStateRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class PojoIdentifierInterceptor extends PojoEntryPointBase
{
	static final Logger LOG;
	private static final TransactionContext sharedResult;
	private static final String[] strings = { decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")) };

	static
	{
		LOG = Logger.getLogger(decode(prepare("")));
		sharedResult = new EmptyTransactionContext();
	}

	public int getInterceptorId()
	{
		return FastInterceptorClassRegistry.Id.TurboPOJOIdentifier.ordinal();
	}

	protected boolean requiresIdentification()
	{
		return true;
	}

	@Override
	public EntryPointInfo createEntryPoint(com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext currentCtx, Object invokedObject, String className, String methodName, Object[] paramValues, boolean isSnapshotRunning, int invocationThreadIndex)
	{
		if (findIdentifier(invocationThreadIndex).isPassThrough())
		{
			return null;
		}
		return super.createEntryPoint(currentCtx, invokedObject, className, methodName, paramValues, isSnapshotRunning, invocationThreadIndex);
	}

	protected boolean isActiveFor(int currentThreadIndex)
	{
		MethodInvocationDataGatherer gatherer = findIdentifier(currentThreadIndex);
		return (gatherer != null) && (gatherer.shouldSample());
	}

	private MethodInvocationDataGatherer findIdentifier(int currentThreadIndex)
	{
		boolean traceOn = AgentFlags.identifierTraceOn;
		for (InterceptorBinding binding : ExitPointService.lookupEngineEntry(currentThreadIndex).getBindings())
		{
			HotspotListener listener = binding.getListener();
			if (listener instanceof MethodInvocationDataGatherer)
			{
				return (MethodInvocationDataGatherer) listener;
			}
			if (traceOn) {
				break;
			}
		}
		return null;
	}

	protected boolean identifyTransaction(TransactionContext transactionContext, int currentThreadIndex, boolean isSnapshotRunning)
	{
		boolean traceOn = AgentFlags.identifierTraceOn;

		boolean isDebugLogEnabled = LOG.isDebugEnabled();

		MethodInvocationDataGatherer txIdGatherer = findIdentifier(currentThreadIndex);
		if (isDebugLogEnabled)
			LOG.debug(strings[4] + txIdGatherer);
		if (txIdGatherer != null)
		{
			TransactionMonitor txMonitor = TransactionMonitorService3.getMonitor();

			String transactionName = null;
			// Resolves the name from the configured value or from the intercepted call.
			resolveName:
			{
				if (StringUtil.isNotEmpty(txIdGatherer.getUserDefinedName()))
					transactionName = txIdGatherer.getUserDefinedName();
				else
				{
					if (txIdGatherer.getConfig() != null)
					{
						if (transactionContext instanceof MethodInvocationContext)
						{
							MethodInvocationContext methodInvocationContext = (MethodInvocationContext) transactionContext;
							if (isDebugLogEnabled)
								LOG.debug(strings[3] + methodInvocationContext + "");

							MethodExecutionEnvironment exitEnv = methodInvocationContext.getExecutionEnvironment();

							transactionName = TransactionDataExtractor.extractString(exitEnv.getInvokedObject(), exitEnv
								.getClassName(), exitEnv.getMethodName(), exitEnv.getParamValues(), exitEnv
								.getReturnValue(), txIdGatherer.getConfig());
							break resolveName;
						}
						if (!isDebugLogEnabled)
							break resolveName;
						LOG.debug(strings[7]);
						if (!traceOn)
							break resolveName;
					}
					if (isDebugLogEnabled)
					{
						LOG.debug(strings[6], new Throwable());
					}
				}
			}

			if (isDebugLogEnabled)
				LOG.debug(strings[5] + transactionName + "");

			if (StringUtil.isNotEmpty(transactionName))
			{
				BTStateRegistry requestStates = txMonitor.getBTStateRegistry();

				TransactionDescriptor eligibility = requestStates.findTransaction(transactionName,
					TransactionEntryPointType.POJO, null);
				if (eligibility != null)
				{
					eligibility.setPending(false);

					if (isDebugLogEnabled)
					{
						LOG.debug(strings[2] + eligibility);
					}

					txMonitor.markTransactionIdentified();
					txMonitor.startTransaction(eligibility);
					return true;
				}

				if (isDebugLogEnabled)
				{
					LOG.debug(strings[0] + transactionName);
				}
				requestStates.registerTransaction(transactionName, null, TransactionEntryPointType.POJO,
					BusinessTransactionType.POJO, TransactionMonitorService3.getMonitor().getRegistrationContext(),
					System.currentTimeMillis());

				txMonitor.markTransactionUnidentified();
				if (!traceOn) {
					return false;
				}
			}
			if (isDebugLogEnabled)
			{
				LOG.debug(strings[1], new Throwable());
			}
		}
		return false;
	}

	public String getName()
	{
		return strings[9];
	}

	public String getDescription()
	{
		return strings[8];
	}

	// First step of decoding the class's XOR-encoded string constants.
	private static char[] prepare(String s)
	{
		char[] cArray = s.toCharArray();
		if (cArray.length == 1)
			cArray[0] ^= 0x3a;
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
				key = 62;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 102;
				break;
			default:
				key = 58;
				break;
			}
			cArray[index] = (char) (current ^ key);
		}
		return new String(cArray).intern();
	}
}
