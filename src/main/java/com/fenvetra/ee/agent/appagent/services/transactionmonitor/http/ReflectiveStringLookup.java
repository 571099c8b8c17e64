package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.javaspecific.ValueHolder;
import org.apache.log4j.Logger;

public class ReflectiveStringLookup {

	private static final ValueHolder<String> DEFAULT = new ValueHolder();
	private static final ValueHolder<String> noFieldClasses = new ValueHolder();
	private static final String[] decodedStrings;


	public static String lookupString(Object resp, Logger log) {
		String response = null;
		Object field = null;
		boolean hasFields = true;
		String klassName = ReflectionUtil.getClassName(resp.getClass());

		if (!DEFAULT.contains(klassName)) {
			try {
				field = ReflectionUtil.getFieldValue(resp, decodedStrings[1]);
			} catch (ReflectionException2 ex) {
				hasFields = false;
				DEFAULT.add(klassName);
				if (log.isDebugEnabled()) {
					log.debug(ex.toString(), ex);
				}
			}
		} else {
			hasFields = false;
		}

		// Fall back to the second lookup only when the first one could not be used
		if (field == null && !hasFields && !noFieldClasses.contains(klassName)) {
			try {
				field = ReflectionUtil.findFieldValue(resp, decodedStrings[3], true);
			} catch (ReflectionException2 t) {
				noFieldClasses.add(klassName);

				if (log.isDebugEnabled()) {
					log.debug(t.toString(), t);
				}
			}
		}

		if (field != null) {
			response = readStringField(field, log);
			if (log.isDebugEnabled()) {
				log.debug(response != null ? decodedStrings[0] + response
						+ decodedStrings[4] : decodedStrings[5]);
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug(decodedStrings[2]);
			}
		}

		return response;
	}

	static String readStringField(Object field, Logger log) {
		String response = null;
		try {
			response = (String) ReflectionUtil.getMemberValue(field,
					decodedStrings[7]);
		} catch (ReflectionException2 ex) {
			log.error(decodedStrings[8] + field.toString() + decodedStrings[6] + ex.toString(), ex);
		}
		return response;
	}

	static {
		java.lang.String[] string_buffer = new java.lang.String[9];

		string_buffer[0] = xorDecode("");
		string_buffer[1] = xorDecode("");
		string_buffer[2] = xorDecode("");
		string_buffer[3] = xorDecode("");
		string_buffer[4] = xorDecode("");
		string_buffer[5] = xorDecode("");
		string_buffer[6] = xorDecode("");
		string_buffer[7] = xorDecode("");
		string_buffer[8] = xorDecode("");

		decodedStrings = string_buffer;
	}

	private static String xorDecode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= 71;
				break;
			case 1:
				c ^= 52;
				break;
			case 2:
				c ^= 76;
				break;
			case 3:
				c ^= 42;
				break;
			default:
				c ^= 66;
				break;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}
}
