package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * RMI exit point that only writes the correlation header into a map held by the second call argument.
 */
public class RmiMapCorrelationWriter extends AbstractExitPointInterceptor2
{
	static Logger logger;
	
	private static final String name;
	private static final String associate;
	private static final String mapFieldName;
	private static final String putMethodName;
	private static final Class<?>[] putParamTypes;
	
	private static final String[] identification34;

	static
	{
		String[] pairDefs = new String[7];
		mapFieldName = fromXorChars(toXorChars(""));
		putMethodName = fromXorChars(toXorChars(""));
		associate = fromXorChars(toXorChars(""));
		name = fromXorChars(toXorChars(""));
		pairDefs[0] = fromXorChars(toXorChars(""));
		pairDefs[1] = fromXorChars(toXorChars(""));
		pairDefs[2] = fromXorChars(toXorChars(""));
		pairDefs[3] = fromXorChars(toXorChars(""));
		pairDefs[4] = fromXorChars(toXorChars(""));
		pairDefs[5] = fromXorChars(toXorChars(""));
		pairDefs[6] = fromXorChars(toXorChars(""));
		identification34 = pairDefs;
		logger = Logger.getLogger(fromXorChars(toXorChars("")));
		putParamTypes = new Class[]{Object.class, Object.class};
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
		throw new UnsupportedOperationException(identification34[6]);
	}

	@Override
	protected boolean isSnapshotRequired()
	{
		return true;
	}

	@Override
	protected void onExitCallStart(MethodExecutionEnvironment envir, TransactionContext2 txContext)
	{
		Class writerClass = null;
		try
		{
			Object writer = envir.getParamValues()[1];
			writerClass = writer.getClass();
			Map map = (Map) ReflectionUtil.getFieldValue(writer, mapFieldName);
			String key = null;

			if (txContext != null)
			{
				key = ExitCallCorrelator.correlationForExitPoint(txContext, getExitPointType(), getExitPointName(), false);
			}
			else
			{
				key = ExitCallCorrelator.emptyCorrelation();
			}
			ReflectionUtil.invokeMethod(map, putMethodName, putParamTypes, new Object[]{identification34[5], key});
			if (logger.isDebugEnabled())
			{
				logger.debug(identification34[0] + key + "");
			}
		}
		catch (ReflectionException2 refX)
		{
			if(!refX.isAlreadyLogged())
			{
				logger.info(identification34[3] + writerClass.getName() + identification34[2] + refX);
			}
			if (logger.isDebugEnabled())
			{
				logger.debug(identification34[4] + writerClass.getName(), refX);
			}
		}
		catch(Exception e)
		{
			logger.error(identification34[1] + envir, e);
		}
	}

	@Override
	protected void onExitCallEnd(MethodExecutionEnvironment env, SnapshotExitCall exitCall)
	{
		throw new UnsupportedOperationException(identification34[6]);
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

		normalChars[0] ^= 0x10;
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
				case 0: xor = 19; break;
				case 1: xor = 110; break;
				case 2: xor = 104; break;
				case 3: xor = 9; break;
				default: xor = 16; break;
			}
			chars[i] ^= xor;
		}
		return new String(chars).intern();
	}
}
