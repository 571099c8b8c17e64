package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.HostNameUtil;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

/**
 * RMI exit point that names the target by the invoked method and resolves host and port from the invoked object.
 */
public class RmiTargetResolver extends AbstractRmiExitPoint
{
	private static final Logger logger44;

	private static final String associate;
	private static final String[] strings3;

	static
	{
		String[] identification33 = new String[7];
		associate = fromXorChars(toXorChars(""));
		identification33[0] = fromXorChars(toXorChars(""));
		identification33[1] = fromXorChars(toXorChars(""));
		identification33[2] = fromXorChars(toXorChars(""));
		identification33[3] = fromXorChars(toXorChars(""));
		identification33[4] = fromXorChars(toXorChars(""));
		identification33[5] = fromXorChars(toXorChars(""));
		identification33[6] = fromXorChars(toXorChars(""));
		strings3 = identification33;
		logger44 = Logger.getLogger(fromXorChars(toXorChars("")));
	}

	@Override
	protected String getTargetName(MethodExecutionEnvironment env)
	{
		final boolean informedConsent2 = AgentFlags.countCalls;
		Method calledMethod = (Method) env.getParamValues()[3];
		String targetName = new StringBuilder(32).append(calledMethod.getDeclaringClass().getSimpleName()).append('.').append(calledMethod.getName()).toString();
		if (informedConsent2)
		{
			AgentFlags.counter = ++AgentFlags.counter;
		}
		return targetName;
	}


	@Override
	protected RmiCorrelationKey lookupTarget(MethodExecutionEnvironment environment)
	{
		try
		{
			Object invokedObject = environment.getInvokedObject();
			Object tCPEndpoint = ReflectionUtil.getFieldValue(invokedObject, strings3[4]);
			String host = (String) ReflectionUtil.getFieldValue(tCPEndpoint, strings3[2]);
			if (StringUtil.isEmpty(host)) host = (String) ReflectionUtil.getFieldValue(tCPEndpoint, strings3[3]);
			if (HostNameUtil.isLocalHost(host))
			{
				host = ((com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration) TransactionMonitorService3.getInstance().getConfigChannel()).getUniqueHostInformation();
			}
			String port = Integer.toString((Integer) ReflectionUtil.getFieldValue(tCPEndpoint, strings3[1]));
			return new RmiCorrelationKey(host, port, strings3[5]);
		}
		catch (ReflectionException2 e)
		{
			if (!e.isAlreadyLogged())
			{
				logger44.error(strings3[0] + environment, e);
			}
		}
		return null;
	}

	@Override
	protected boolean isSnapshotRequired()
	{
		return false;
	}

	@Override
	protected void onExitCallStart(MethodExecutionEnvironment env, TransactionContext2 ctx)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getName()
	{
		return strings3[6];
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

		normalChars[0] ^= 0x2a;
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
				case 0: xor = 89; break;
				case 1: xor = 35; break;
				case 2: xor = 99; break;
				case 3: xor = 6; break;
				default: xor = 42; break;
			}
			chars[i] ^= xor;
		}
		return new String(chars).intern();
	}
}
