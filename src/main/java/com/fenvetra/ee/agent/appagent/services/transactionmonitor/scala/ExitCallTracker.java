package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.CacheBuilder;
import com.fenvetra.ee.agent.util.RuntimeFlags;
import com.fenvetra.ee.util.collections.ClassKeyedMap;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import org.apache.log4j.Logger;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExitCallTracker
{
	static final int STATE_UNKNOWN;
	static final int STATE_V1;
	static final int STATE_V2;
	static final int STATE_FAILED;
	private static final String primaryClassName;
	private static final String secondaryClassName;
	private static final String[] strings;
	static final Set<String> ignoredNames;
	static final Set<String> ignoredPrefixes;
	private static ClassKeyedMap<Object, String> exitCallCache;
	private static final ThreadLocal<Integer> detectedVersion;
	static final Object exitCallKey;
	static final Object nameKey;
	private static final ThreadLocal<Map<Object, String>> pendingValues;
	private static Logger log;
	
	static int detectVersion(ClassLoader classLoader)
	{
		int version;
		
		version = ExitCallTracker.detectedVersion.get().intValue();
		if (version == STATE_UNKNOWN)
		{
			try
			{
				Class.forName(primaryClassName, true, classLoader);
				version = STATE_V1;
				ExitCallTracker.detectedVersion.set(Integer.valueOf(version));
				log.debug(strings[10]);
			}
			catch (ClassNotFoundException e1)
			{
				try
				{
					Class.forName(secondaryClassName, true, classLoader);
					version = STATE_V2;
					ExitCallTracker.detectedVersion.set(Integer.valueOf(version));
					log.debug(strings[9]);
				}
				catch (ClassNotFoundException se)
				{
					version = STATE_FAILED;
					ExitCallTracker.detectedVersion.set(Integer.valueOf(version));
					log.debug(strings[12]);
				}
				catch (Exception e)
				{
					version = STATE_FAILED;
					ExitCallTracker.detectedVersion.set(Integer.valueOf(version));
					log.error(strings[11] + e);
					log.debug(e);
				}
			}
			catch (Exception e)
			{
				version = STATE_FAILED;
				ExitCallTracker.detectedVersion.set(Integer.valueOf(version));
				log.error(strings[11] + e);
				log.debug(e);
			}
		}
		return version;
	}
	
	static void cacheExitCall(Object classOrObjectBeingInstrumented, TransactionContext2 transactionContext)
	{
		String				exitCall;
		
		exitCall = computeExitCallName(transactionContext);
		if (exitCall != null)
		{
			exitCallCache.put(classOrObjectBeingInstrumented, exitCall);
		}
	}
	
	static void cacheExitCallName(Object classOrObjectBeingInstrumented, String exitCall)
	{
		if (exitCall != null)
		{
			exitCallCache.put(classOrObjectBeingInstrumented, exitCall);
		}
	}
	
	static void stashExitCall(Object classOrObjectBeingInstrumented)
	{
		pendingValues.get().put(exitCallKey, exitCallCache.remove(classOrObjectBeingInstrumented));
	}
	
	static String getExitCall(Object classOrObjectBeingInstrumented)
	{
		return exitCallCache.get(classOrObjectBeingInstrumented);
	}
	
	static String takeStashedExitCall()
	{
		return pendingValues.get().remove(exitCallKey);
	}
	
	static void stashName(String exitName)
	{
		pendingValues.get().put(nameKey, exitName);
	}
	
	static String takeStashedName()
	{
		return pendingValues.get().remove(nameKey);
	}
	
	static String computeExitCallName(TransactionContext2 transactionContext)
	{
		{ int checkFlag=RuntimeFlags.checkFlag;
		String								exitCall;
		boolean								debug;
		
		exitCall = null;
		
		debug = log.isDebugEnabled();
		if (transactionContext == null)
		{
			if (!debug)
			{
				return exitCall;
			}
			log.debug(strings[8]);
			if (checkFlag == 0)
			{
				return exitCall;
			}
		}
		TransactionContext2				transactionEventInstance;
		
		transactionEventInstance = transactionContext;
		if (transactionEventInstance == null)
		{
			if (!debug)
			{
				return exitCall;
			}
			log.debug(strings[3]);
			if (checkFlag == 0)
			{
				return exitCall;
			}
		}
		if (!transactionEventInstance.isActive())
		{
			if (!debug)
			{
				return exitCall;
			}
			log.debug(strings[7] + transactionEventInstance + strings[0] + transactionEventInstance.getStateInfo());
			if (checkFlag == 0)
			{
				return exitCall;
			}
		}
		ExitCallContext				exitPointInfo;
		
		exitPointInfo = transactionContext.getCurrentExitCall();
		if (exitPointInfo == null)
		{
			if (!debug)
			{
				return exitCall;
			}
			log.debug(strings[2] + transactionContext);
			if (checkFlag == 0)
			{
				return exitCall;
			}
		}
		String			exitPointName;
		
		exitPointName = exitPointInfo.getExitPointName();
		if (exitPointName == null)
		{
			if (!debug)
			{
				return exitCall;
			}
			log.debug(strings[1] + transactionContext + strings[5] + exitPointInfo);
			if (checkFlag == 0)
			{
				return exitCall;
			}
		}
		if (debug)
		{
			log.debug(strings[6] + exitPointInfo + strings[4] + exitPointName);
		}
		exitCall = ExitCallCorrelator.correlationForExitCall(transactionContext, exitPointInfo);
		return exitCall;
		}
	}
	
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ (char) 0x11);
		}
		return chars;
	}
	
	private static String xorDecode(char[] s)
	{
		int length;
		char[] key;
		char[] value;
		length = s.length;
		key = s;
		for (int i = 0; i < (length = length); i++)
		{
			value = key;
			int index = i;

			value[index] ^= i % 5 == 0 ? (char) 0x7B : i % 5 == 1 ? (char) 0x6B : i % 5 == 2 ? 'C' : i % 5 == 3 ? '8' : (char) 0x11;
		}

		return new String(key).intern();
	}

	static
	{
		STATE_UNKNOWN = 0;
		STATE_V1 = 1;
		STATE_V2 = 2;
		STATE_FAILED = 100;
		primaryClassName = xorDecode(toXorChars(""));
		secondaryClassName = xorDecode(toXorChars(""));
		strings = new String[]
		{
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
		};
		ignoredNames = new HashSet<String>();
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredNames.add(xorDecode(toXorChars("")));
		ignoredPrefixes = new HashSet<String>();
		ignoredPrefixes.add(xorDecode(toXorChars("")));
		ignoredPrefixes.add(xorDecode(toXorChars("")));
		exitCallCache = new CacheBuilder().withOptions(EnumSet.of(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS))
			.withCapacity(2000).withName(xorDecode(toXorChars("")))
			.withDescription(xorDecode(toXorChars("")))
			.build();
		detectedVersion = new QueueTypeIndex();
		exitCallKey = new Object();
		nameKey = new Object();
		pendingValues = new PendingMetricTask();
		log = Logger.getLogger(xorDecode(toXorChars("")));
	}
}
