package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;

class EumBytesSetter implements EumInjectionStrategy {

	private static final String[] strings = new String[2];

	static {
		char[] chars = "".toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 'K');
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ '\u0015');
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ '{');
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ '&');
					break;
				default:
					chars[i] = (char) (chars[i] ^ 'e');
			}
		}
		strings[0] = new String(chars).intern();
	}

	static {
		char[] chars = "".toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 'K');
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ '\u0015');
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ '{');
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ '&');
					break;
				default:
					chars[i] = (char) (chars[i] ^ 'e');
			}
		}
		strings[1] = new String(chars).intern();
	}

	@Override
	public void inject(Object filterConfig, String methodName, String path) {
		try {
			ReflectionUtil.invoke(filterConfig, methodName, TransactionRule.stringBytesParamTypes, new Object[]{path, path.getBytes()});
		} catch (ReflectionException2 e) {
			if (!e.isIgnorable()) {
				TransactionRule.getLogger().error(strings[0] + methodName + strings[1] +
						filterConfig.getClass().getName(), e);
			}
		}
	}
}
