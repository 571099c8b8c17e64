package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigPropertyChangeListener;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class ConfigPropertyFlagListener implements IConfigPropertyChangeListener {

	private static Logger logger;

	public static final String propertyName;

	public static final boolean defaultEnabled = true;

	private static volatile boolean enabled;

	private static final String[] strings;

	static {
		String[] ss = new String[2];
		propertyName = decode(prepare(""));
		ss[0] = decode(prepare(""));
		ss[1] = decode(prepare(""));
		strings = ss;
		logger = Logger.getLogger(decode(prepare("")));
		enabled = defaultEnabled;
	}

	public void register(IConfigManager configManager) {

		String[] properties = new String[] { propertyName };
		configManager.registerConfigPropertyChangeListener(strings[1], properties, this);
	}

	public void servicePropertyChanged(String serviceName, String propertyName, String propertyValue) {
		if (propertyName.equals(ConfigPropertyFlagListener.propertyName)) {
			boolean newEnabled = StringUtil.parseBoolean(propertyValue, true);
			if (enabled != newEnabled) {
				logger.info(strings[0] + newEnabled);
				enabled = newEnabled;
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	// First step of decoding an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0xc;
		}
		return cs;
	}

	// Decodes an obfuscated string constant with a repeating five-value key.
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 12;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
