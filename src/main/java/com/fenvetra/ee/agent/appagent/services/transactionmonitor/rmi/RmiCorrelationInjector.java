package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import org.omg.IOP.ServiceContext;

/**
 * RMI exit point that passes the correlation header to the remote side as an IIOP service context.
 */
public class RmiCorrelationInjector extends AbstractRmiExitPoint
{
	private static Logger logger;
	
	private static final String name;
	
	private static final String associate;
	
	// id of the service context that carries the correlation header
	static final int cleanup = 777;
	private boolean isEnabled = logger.isDebugEnabled();
	
	private static final String[] identification32;

	static
	{
		String[] pairDefaults = new String[14];
		associate = fromXorChars(toXorChars(""));
		name = fromXorChars(toXorChars(""));
		pairDefaults[0] = fromXorChars(toXorChars(""));
		pairDefaults[1] = fromXorChars(toXorChars(""));
		pairDefaults[2] = fromXorChars(toXorChars(""));
		pairDefaults[3] = fromXorChars(toXorChars(""));
		pairDefaults[4] = fromXorChars(toXorChars(""));
		pairDefaults[5] = fromXorChars(toXorChars(""));
		pairDefaults[6] = fromXorChars(toXorChars(""));
		pairDefaults[7] = fromXorChars(toXorChars(""));
		pairDefaults[8] = fromXorChars(toXorChars(""));
		pairDefaults[9] = fromXorChars(toXorChars(""));
		pairDefaults[10] = fromXorChars(toXorChars(""));
		pairDefaults[11] = fromXorChars(toXorChars(""));
		pairDefaults[12] = fromXorChars(toXorChars(""));
		pairDefaults[13] = fromXorChars(toXorChars(""));
		identification32 = pairDefaults;
		logger = Logger.getLogger(fromXorChars(toXorChars("")));
	}
	
	@Override
	protected String getTargetName(MethodExecutionEnvironment env) {
		try
		{
			final Object potentialAddress = env.getParamValues()[0];
			final Object host = ReflectionUtil.getFieldValue(potentialAddress, identification32[8]);
			final String addr = (String) ReflectionUtil.getFieldValue(potentialAddress, identification32[9]);
			
			if (isEnabled)
			{
				logger.debug(identification32[3] + host + identification32[4] + addr + "");
			}
			
			try
			{
				if (host == null)
				{
					return addr;
				}
				String hostText = host.toString();
				return hostText.substring(0, hostText.indexOf(':')) + "" + addr;
			}
			catch (Exception e)
			{
				logger.warn(identification32[5] + host + identification32[4] + addr + "", e);
				return addr;
			}
		}
		catch (Throwable e1)
		{
			logger.warn(identification32[6] + env, e1);
			return identification32[7];
		}
	}
	
	
	@Override
	protected RmiCorrelationKey lookupTarget(MethodExecutionEnvironment env) {
		final boolean useJgroups = AgentFlags.toggle;
		
		try
		{
			final Object tCPEndpoint = ReflectionUtil.getFieldValue(ReflectionUtil.getFieldValue(env.getParamValues()[0],
					identification32[11]), identification32[11]);
			final Object host = ReflectionUtil.getFieldValue(tCPEndpoint, identification32[13]);
			final Object port = ReflectionUtil.getFieldValue(tCPEndpoint, identification32[10]);
			
			String h = "";
			String p = "";
			if (host != null)
			{
				h = host.toString();
			}
			if (port != null)
			{
				p = port.toString();	
			}
			return new RmiCorrelationKey(h, p, identification32[12]);
		}
		catch (Throwable oops)
		{
			logger.warn(identification32[6] + env, oops);
			if (AgentFlags.counter != 0) {
				AgentFlags.toggle = !useJgroups;
			}
		}
		return null;
	}


	@Override
	protected boolean isSnapshotRequired() {
		return true;
	}

	@Override
	protected void onExitCallStart(MethodExecutionEnvironment envir, TransactionContext2 ctx)
	{
		try
		{
			Object args = envir.getParamValues()[0];
			String cl = null;

			if (ctx != null)
			{
				cl = ExitCallCorrelator.correlationForExitPoint(ctx, getExitPointType(), getExitPointName(), false);
			}
			else
			{
				cl = ExitCallCorrelator.emptyCorrelation();
			}

			ServiceContext context = new ServiceContext(cleanup, cl.getBytes());
			ReflectionUtil.invokeMethod(args, identification32[1], (new Class[]{context.getClass(), Boolean.TYPE}), (new Object[]{context, true}));
			if (isEnabled)
			{
				logger.debug(identification32[0] + cl);
			}
		}
		catch (Throwable e)
		{
			logger.warn(identification32[2] + envir, e);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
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

		normalChars[0] ^= 0x38;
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
				case 0: xor = 27; break;
				case 1: xor = 114; break;
				case 2: xor = 67; break;
				case 3: xor = 102; break;
				default: xor = 56; break;
			}
			chars[i] ^= xor;
		}
		return new String(chars).intern();
	}
}
