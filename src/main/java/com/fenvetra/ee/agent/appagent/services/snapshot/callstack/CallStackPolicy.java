package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.CallGraphConfiguration;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class CallStackPolicy
		implements
			ConfigChangeListener,
			ServicePropertyListener
{

	private static final Logger LOG;
	private final CallStackConfig config;
	private long lastModification;
	private static final String[] strings;

	public CallStackPolicy(CallStackConfig conf, String depth,
			String inclusions, String exclusions, String limit)
	{
		super();
		config = conf;
		initialize(depth, inclusions, exclusions, limit);
	}

	private void initialize(String depth, String inclusions, String exclusions,
			String limit)
	{
		final String serviceName = strings[1];
		servicePropertyChanged(serviceName, strings[3], depth);
		servicePropertyChanged(serviceName, strings[0], inclusions);
		servicePropertyChanged(serviceName, strings[2], exclusions);
		servicePropertyChanged(serviceName, strings[4], limit);
	}

	public void applyLastModification(RestRequest directive)
	{
		if (directive.requiresFullConfiguration())
		{
			directive.setLastModificationTimestamp(-1L);
			return;
		}
		directive.setLastModificationTimestamp(lastModification);
	}

	public void servicePropertyChanged(String svcName, String propName,
			String newValue)
	{
		LOG.info(strings[7] + propName + strings[6] + newValue);

		if (propName.equals(strings[3]))
		{
			config.setDepth(newValue);
			return;
		}

		if (propName.equals(strings[0]))
		{
			config.setInclusionNames(newValue);
			return;
		}

		if (propName.equals(strings[2]))
		{
			config.setExclusionNames(newValue);
			return;
		}

		if (propName.equals(strings[4]))
		{
			config.setLimit(newValue);
			return;
		}

		if (propName.equals(strings[5]))
		{
			config.setExtendedMode(StringUtil.parseBoolean(newValue, false));
		}
	}

	public void configurationChanged(RestRequest configChange)
	{
		final ApplicationConfiguration appConf = configChange.getApplicationConfiguration();
		if (appConf == null)
		{
			return;
		}
		final CallGraphConfiguration configuration = appConf.getCallGraphConfiguration();
		this.lastModification = appConf.getLastModificationTimestamp();
		config.setWindow(appConf.getSnapshotQuietTimePostSLAFailureInMinutes());
		config.setEntryLimit(configuration.getSamplingRateInMilliSeconds());
		config.setEnabled(configuration.isRawSQL());
		config.setMaxDepth(configuration.getMinDurationForJDBCCallsInMilliSeconds());
		config.setExclusionPrefixes(configuration.getExcludedPackages());
		config.setInclusionPrefixes(configuration.getIncludedPackages());
		HotspotSettings.setHotspotsEnabled(configuration.isHotspotsEnabled());
	}

	static
	{
		strings = new String[8];
		strings[0] = decodeString(toCharBuffer(""));
		strings[1] = decodeString(toCharBuffer(""));
		strings[2] = decodeString(toCharBuffer(""));
		strings[3] = decodeString(toCharBuffer(""));
		strings[4] = decodeString(toCharBuffer(""));
		strings[5] = decodeString(toCharBuffer(""));
		strings[6] = decodeString(toCharBuffer(""));
		strings[7] = decodeString(toCharBuffer(""));
		LOG = Logger.getLogger(decodeString(toCharBuffer("")));
	}

	private static char[] toCharBuffer(String s)
	{
		final char[] charArray;
		if ((charArray = s.toCharArray()).length == 1)
		{
			charArray[0] ^= 'P';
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
			buffer[j] = (char) ((c = buffer[j]) ^ ((char) j % 5 == 0 ? 87 : (char) j % 5 == 1 ? 51 : (char) j % 5 == 2 ? 53 : (char) j % 5 == 3 ? 27 : 80));
		}
		return new String(buffer).intern();
	}
}
