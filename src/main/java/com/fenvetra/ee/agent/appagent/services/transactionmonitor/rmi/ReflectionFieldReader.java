package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ReflectionFieldReader {

	public static final String text;

	private static final String[] strings;

	static {
		String[] ss = new String[5];
		text = decode("");
		ss[0] = decode("");
		ss[1] = decode("");
		ss[2] = decode("");
		ss[3] = decode("");
		ss[4] = decode("");
		strings = ss;
	}

    public static String readStringField(Object obj, Logger logger) {
        String value = null;
        try {
            value = (String) ReflectionUtil.readFieldValue(obj, strings[2]);
        } catch (ReflectionException2 e) {
            if (!e.isIgnorable()) {
                logger.warn(strings[0] + e.getMessage(), e.getCause());
            }
        }
        if (value == null) {
            value = strings[1];
        }
        return value;
    }

    public static String readIntField(Object obj, Logger logger) {
        int value = -1;
        try {
            value = (Integer) ReflectionUtil.readFieldValue(obj, strings[4]);
        } catch (ReflectionException2 e) {
            if (!e.isIgnorable()) {
                logger.warn(strings[3] + e.getMessage(), e.getCause());
            }
        }
        return String.valueOf(value);
    }

	// Decodes an obfuscated string constant with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 59;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 43;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
