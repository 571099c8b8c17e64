package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * RMI exit point that stores the correlation header in a map held by the first call argument,
 * creating the map when it is missing. Classes that cannot be introspected are skipped afterwards.
 */
public class RmiCorrelationStore extends AbstractExitPointInterceptor2
{
	static Logger logger;
	private static final String name;
	private static final String associate;
	private static final Map<Class, Object> seenClasses;
	private static final String[] idc;

	static
	{
		String[] pairDefaults2 = new String[9];
		name = fromXorChars(toXorChars(""));
		associate = fromXorChars(toXorChars(""));
		pairDefaults2[0] = fromXorChars(toXorChars(""));
		pairDefaults2[1] = fromXorChars(toXorChars(""));
		pairDefaults2[2] = fromXorChars(toXorChars(""));
		pairDefaults2[3] = fromXorChars(toXorChars(""));
		pairDefaults2[4] = fromXorChars(toXorChars(""));
		pairDefaults2[5] = fromXorChars(toXorChars(""));
		pairDefaults2[6] = fromXorChars(toXorChars(""));
		pairDefaults2[7] = fromXorChars(toXorChars(""));
		pairDefaults2[8] = fromXorChars(toXorChars(""));
		idc = pairDefaults2;

		logger = Logger.getLogger(fromXorChars(toXorChars("")));

		seenClasses = new ClassKeyedMap(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
	}

	@Override
	public void onMethodEnter(MethodExecutionEnvironment envir)
	{
		if (TransactionMonitorService3.getInstance().isCorrelationOnly())
		{
			onExitCallStart(envir, (TransactionContext2) null);
			if (AgentFlags.passMode == 0)
			{
				return;
			}
		}
		super.onMethodEnter(envir);
	}

	@Override
	protected boolean isTimingEnabled()
	{
		return false;
	}

	@Override
	protected boolean isCorrelationEnabled()
	{
		return false;
	}

	@Override
	protected ExitCall createExitCall(MethodExecutionEnvironment env, ExitCallRequest relativeContext)
	{
		throw new UnsupportedOperationException(idc[0]);
	}

	@Override
	protected boolean isSnapshotRequired()
	{
		return true;
	}

	@Override
	protected void onExitCallStart(MethodExecutionEnvironment envir, TransactionContext2 txContext)
	{
		Object tcpChannel = envir.getParamValues()[0];
		Class tcpClass = tcpChannel.getClass();
		if (!seenClasses.containsKey(tcpClass))
		{
			String key = null;
			try
			{
				Map map = (Map) ReflectionUtil.getFieldValue(tcpChannel, idc[4]);
				if (map == null)
				{
					map = new HashMap<>();
					ReflectionUtil.invokeMethod(tcpChannel, idc[7], AccessMode.MAP_ARGUMENT_TYPES, new Object[]{map});
				}

				if (txContext != null)
				{
					key = ExitCallCorrelator.correlationForExitPoint(txContext, getExitPointType(), getExitPointName(), false);
				}
				else
				{
					key = ExitCallCorrelator.emptyCorrelation();
				}

				map.put(idc[5], key);
				if (logger.isDebugEnabled())
				{
					logger.debug(idc[1] + key + "");
				}
			}
			catch (ReflectionException2 e)
			{
				// remember the class so it is not introspected again
				seenClasses.put(tcpClass, name);
				if (!e.isAlreadyLogged())
				{
					logger.info(idc[6] + tcpClass.getName() + idc[8] + tcpClass.getName() + idc[2] + e);
				}
				if (logger.isDebugEnabled())
				{
					logger.debug(idc[6] + tcpClass.getName(), e);
				}

			}
			catch(Exception e)
			{
				logger.error(idc[3] + envir, e);
			}
		}
	}

	@Override
	protected void onExitCallEnd(MethodExecutionEnvironment env, SnapshotExitCall exitCall)
	{
		throw new UnsupportedOperationException(idc[0]);
	}

	@Override
	protected TransactionExitPointType getExitPointType()
	{
		return TransactionExitPointType.RMI;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return associate;
	}

	/**
	 * Turns a string into its chars; a one-char string also gets its char flipped.
	 */
	private static char[] toXorChars(String normalString)
	{
		char[] normalChars = normalString.toCharArray();
		int count = normalChars.length;
		if (count != 1) return normalChars;

		normalChars[0] ^= 0xf;
		return normalChars;
	}
	/**
	 * XORs the chars with a repeating key and returns the interned string.
	 */
	private static String fromXorChars(char[] xorChars)
	{
		char[] chars = xorChars;
		int count = chars.length;
		for (int i = 0; i < count; i++)
		{
			int xor;
			switch (i % 5) // key repeats every 5 chars
			{
				case 0: xor = 44; break;
				case 1: xor = 24; break;
				case 2: xor = 34; break;
				case 3: xor = 21; break;
				default: xor = 15; break;
			}
			chars[i] ^= xor;
		}
		return new String(chars).intern();
	}
}
