package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.ToggleGate;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.Serializable;
import java.util.Set;

public class CallStackConfig
		implements
			Serializable
{

	private static final long serialVersionUID = 1L;
	private static final boolean DEBUG = false;
	private static final Logger LOG;
	private static final int MIN_LIMIT = 10;
	private static final int DEFAULT_LIMIT = 50;
	private static final int SECONDARY_MIN_LIMIT = 10;
	private static final int DEFAULT_WINDOW = 30;
	private CallDepthCounter depthCounter = new BoundedCounter();
	private CallDepthCounter limitCounter = new BoundedCounter(DEFAULT_LIMIT);

	public static final String EMPTY_STRING = ""; //$NON-NLS-1$
	private final String name;
	private CallDepthCounter entryCounter = new BoundedCounter();
	private CallDepthCounter windowCounter = new BoundedCounter();
	private ToggleGate toggle = new LockFreeGate();

	private static String[] emptyArray = new String[0];
	private volatile String[] exclusionPrefixes = emptyArray;
	private volatile String[] exclusionNames = emptyArray;
	private volatile String[] inclusionPrefixes = emptyArray;
	private volatile String[] inclusionNames = emptyArray;
	private volatile int maxDepth;

	private volatile boolean extendedMode = false;

	public CallStackConfig(String nm, int initialDepth)
	{
		entryCounter.set(SECONDARY_MIN_LIMIT);
		windowCounter.set(DEFAULT_WINDOW);
		depthCounter.set(initialDepth);
		name = nm;
		extendedMode = ConfigLookup.getProperty(strings[11]) != null;
	}

	public void setEntryLimit(int newLimit)
	{
		if (newLimit != entryCounter.get())
		{
			LOG.info(strings[2] + entryCounter.get() + strings[1] + newLimit);
			entryCounter.set(newLimit);
		}
	}

	public boolean isDepthUnlimited()
	{
		return depthCounter.get() <= 0;
	}

	public int resolveDepth(boolean useLimit)
	{
		if (useLimit)
		{
			return limitCounter.get();
		}

		if (isDepthUnlimited())
		{
			return entryCounter.get();
		}

		return depthCounter.get();
	}

	public void setDepth(String value)
	{
		final boolean empty = StringUtil.isEmpty(value);
		if (empty)
		{
			depthCounter.set(0);
			if (!LOG.isDebugEnabled())
			{
				return;
			}
			LOG.info(strings[5]);
		}
		else
		{
			depthCounter.set(StringUtil.parseInt(value, 0));
			if (LOG.isDebugEnabled())
			{
				LOG.debug(strings[4] + depthCounter.get() + EMPTY_STRING);
			}
		}
	}

	public int getLimit()
	{
		return limitCounter.get();
	}

	public void setLimit(String value)
	{
		int limit = StringUtil.parseInt(value, DEFAULT_LIMIT);

		if (limit < MIN_LIMIT)
		{
			limit = MIN_LIMIT;
		}

		limitCounter.set(limit);
	}

	public int getWindow()
	{
		return windowCounter.get();
	}

	public void setWindow(int val)
	{
		windowCounter.set(val);
	}

	public boolean isEnabled()
	{
		return toggle.get();
	}

	public void setEnabled(boolean enabled)
	{
		toggle.set(enabled);
	}

	public void setExclusionPrefixes(String[] depthExclude)
	{
		exclusionPrefixes = parsePrefixes(depthExclude);
		LOG.info(strings[6] + CollectionUtil2.arrayToString(exclusionPrefixes));
	}

	public void setInclusionPrefixes(String[] depthInclude)
	{
		inclusionPrefixes = parsePrefixes(depthInclude);
		LOG.info(strings[12] + CollectionUtil2.arrayToString(inclusionPrefixes));
	}

	private String[] parsePrefixes(String[] depthInclude)
	{
		String[] inclusions = null;
		if (depthInclude != null && depthInclude.length != 0)
		{
			inclusions = new String[depthInclude.length];
			int count = 0;
			for (final String exc : depthInclude)
			{
				try
				{
					final int paren = exc.indexOf(EMPTY_STRING);
					final String classMeth = exc.substring(0, paren);
					final int dot = classMeth.indexOf(EMPTY_STRING);
					final String clazz = classMeth.substring(dot + 1);
					if (LOG.isDebugEnabled())
					{
						LOG.debug(strings[8] + clazz);
					}
					final String cleaned = StringUtil.normalize(clazz);
					inclusions[count] = (cleaned.endsWith(EMPTY_STRING) ? cleaned
							: cleaned + EMPTY_STRING);
				}
				catch (final Exception e)
				{
					LOG.warn(strings[7] + exc, e);
				}
				++count;
			}
		}
		else
		{
			inclusions = emptyArray;
		}
		return inclusions;
	}

	public void setExclusionNames(String depthNotInc)
	{
		exclusionNames = parseNames(depthNotInc);
		LOG.info(strings[3] + CollectionUtil2.arrayToString(exclusionNames));
	}

	public void setInclusionNames(String depthInc)
	{
		inclusionNames = parseNames(depthInc);
		LOG.info(strings[9] + CollectionUtil2.arrayToString(inclusionNames));
	}

	private String[] parseNames(String str)
	{
		final String[] names;
		final boolean empty;
		if ((empty = StringUtil.isEmpty(str)))
		{
			return emptyArray;
		}
		names = StringUtil.splitOn(str, ",");
		final String[] inclusions = new String[names.length];
		int count = 0;
		for (final String name : names)
		{
			final String cleaned = StringUtil.normalize(name);
			inclusions[count] = (cleaned.endsWith(EMPTY_STRING) ? cleaned
					: cleaned + EMPTY_STRING);
			++count;
		}
		return inclusions;
	}

	public boolean isExcludedMethod(String owner, String name)
	{
		final Set meths;
		return (meths = ExcludedMethodRules.extendedExclusions.get(owner)) != null
				&& meths.contains(name);
	}

	public boolean matchesExclusion(String owner)
	{
		for (final String exclusionPrefix : exclusionPrefixes)
		{
			if (owner.startsWith(exclusionPrefix))
			{
				return true;
			}
		}
		final String[] exclusionNames2;
		for (int length2 = (exclusionNames2 = exclusionNames).length, i2 = 0; i2 < length2; ++i2)
		{
			final String ex = exclusionNames2[i2];
			if (owner.startsWith(ex))
			{
				return true;
			}
		}
		return false;
	}

	public boolean matchesInclusion(String owner)
	{
		for (final String inclusionPrefix : inclusionPrefixes)
		{
			if (owner.startsWith(inclusionPrefix))
			{
				return true;
			}
		}
		final String[] inclusionNames2;
		for (int length2 = (inclusionNames2 = inclusionNames).length, i2 = 0; i2 < length2; ++i2)
		{
			final String inc = inclusionNames2[i2];
			if (owner.startsWith(inc))
			{
				return true;
			}
		}
		return false;
	}

	public boolean shouldTrack(String className,
			ReversedArray<StackTraceElement> stack, int stackLength)
	{
		if (!extendedMode)
		{
			return matchesIgnoredClass(className);
		}

		return matchesWithStack(className, stack, stackLength);
	}

	private boolean matchesIgnoredClass(String className)
	{
		for (String s : ExcludedMethodRules.ignoredClassNames)
		{
			if (className.startsWith(s))
			{
				return true;
			}
		}
		return false;
	}

	private boolean matchesWithStack(String className,
			ReversedArray<StackTraceElement> stack, int stackLength)
	{
		if (!isExcludedPackage(className))
		{
			if (isMarkedClass(className))
			{
				return true;
			}

			if (className.startsWith(strings[10]) && stackLength > 0 && stack != null)
			{
				// for classes under this prefix, look through the calling
				// frames for a marked class
				for (int i = stackLength - 1; i >= 0; --i)
				{
					final String otherClass = stack.get(i).getClassName();

					// stop at the first caller from an excluded package
					if (isExcludedPackage(otherClass))
					{
						break;
					}

					if (isMarkedClass(otherClass))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isMarkedClass(String className)
	{
		return className.startsWith(strings[0]);
	}

	boolean isExcludedPackage(String className)
	{
		for (String s : ExcludedMethodRules.excludedPackagePrefixes)
		{
			if (className.startsWith(s))
			{
				return true;
			}
		}
		return false;
	}

	public CallStackConfig getCurrentConfig()
	{
		return this;
	}

	public String getName()
	{
		return name;
	}

	public void setMaxDepth(int maxDepth)
	{
		this.maxDepth = maxDepth;
	}

	public int getMaxDepth()
	{
		return maxDepth;
	}

	public void setExtendedMode(boolean extendedMode)
	{
		this.extendedMode = extendedMode;
	}

	private static final String[] strings;

	static
	{
		strings = new String[13];
		strings[0] = decodeString(toCharBuffer(""));
		strings[1] = decodeString(toCharBuffer(""));
		strings[2] = decodeString(toCharBuffer(""));
		strings[3] = decodeString(toCharBuffer(""));
		strings[4] = decodeString(toCharBuffer(""));
		strings[5] = decodeString(toCharBuffer(""));
		strings[6] = decodeString(toCharBuffer(""));
		strings[7] = decodeString(toCharBuffer(""));
		strings[8] = decodeString(toCharBuffer(""));
		strings[9] = decodeString(toCharBuffer(""));
		strings[10] = decodeString(toCharBuffer(""));
		strings[11] = decodeString(toCharBuffer(""));
		strings[12] = decodeString(toCharBuffer(""));
		LOG = Logger.getLogger(decodeString(toCharBuffer("")));
	}

	private static char[] toCharBuffer(String s)
	{
		final char[] charArray;
		if ((charArray = s.toCharArray()).length == 1)
		{
			charArray[0] ^= 'd';
		}
		return charArray;
	}

	// XOR-decodes the characters in place with a five-key cycle
	private static String decodeString(char[] chars)
	{
		final int length;
		final char[] buffer;
		final char[] source = buffer = chars;
		for (int j = 0, i = length = source.length; j < (i = length); j++)
		{
			final char c;
			buffer[j] = (char) ((c = buffer[j]) ^ ((char) j % 5 == 0 ? 33 : (char) j % 5 == 1 ? 114 : (char) j % 5 == 2 ? 69 : (char) j % 5 == 3 ? 88 : 100));
		}
		return new String(buffer).intern();
	}

}
