package com.appdynamics.ee.agent.proxy;

import org.apache.log4j.Logger;

import java.io.File;
import java.util.Map;
import java.util.Properties;

public class PropertyUtils {

	static final Logger logger;

	private final static String[] strings;
	// decodes the string table and the logger name
	static {
		String[] all = new String[2];
		String sval = "";
		int i = -1;
		String[] result = all;
		loop: while (true) {
			String s = PropertyUtils.xorDecode(PropertyUtils.stringToChars(sval));
			switch (i) {
			case 0:
				result[1] = s;
				break loop;
			default:
				result[0] = s;
				result = all;
				sval = "";
				i = 0;
			}
		}
		strings = all;
		logger = Logger.getLogger(xorDecode(stringToChars("")));
	}

	public static String getString(Map<String, String> properties, String key,
			String def, boolean isReturnDefaultIfAbsent) {
		if (properties == null)
			return def;
		String value = properties.get(key);
		if (value != null || isReturnDefaultIfAbsent)
			return value;
		else
			return def;
	}

	public static int getInt(Map<String, String> properties, String key,
			int def) {
		String value = getString(properties, key, null, true);
		if (value == null || (value.length() == 0))
			return def;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			logger.error(strings[1] + value + strings[0]
					+ def);
			return def;
		}
	}

	public static int getInt(Properties properties, String key, int def) {
		String value = getString(properties, key, null, true);
		if (value == null || (value.length() == 0))
			return def;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			logger.error(strings[1] + value + strings[0]
					+ def);
			return def;
		}
	}

	public static String getString(Properties properties, String key,
			String def, boolean isReturnDefaultIfAbsent) {
		if (properties == null)
			return def;
		String value = properties.getProperty(key);
		if (value != null || isReturnDefaultIfAbsent)
			return value;
		else
			return def;
	}

	public static File prepareDirectory(String path)
    {
        File directory = new File(path);
        directory.delete();
        directory.mkdirs();
        directory.setWritable(true,true);
        directory.setExecutable(true,false);
        directory.setReadable(true,false);
        return directory;
    }

	private static char[] stringToChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '#';
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = '\b';
				break;
			case 1:
				key = 'B';
				break;
			case 2:
				key = '\005';
				break;
			case 3:
				key = '+';
				break;
			default:
				key = '#';
			}

			chars[i] ^= key;
		}

		return new String(chars).intern();
	}
}
