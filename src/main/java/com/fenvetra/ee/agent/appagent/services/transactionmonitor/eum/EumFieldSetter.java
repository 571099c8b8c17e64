package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;

class EumFieldSetter implements EumInjectionStrategy {

	private static final String[] strings = new String[2];

	static {
		char[] chars = "".toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ '1');
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 'c');
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 'y');
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 'i');
					break;
				default:
					chars[i] = (char) (chars[i] ^ 'r');
			}
		}
		strings[0] = new String(chars).intern();
	}

	static {
		char[] chars = "".toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ '1');
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 'c');
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 'y');
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 'i');
					break;
				default:
					chars[i] = (char) (chars[i] ^ 'r');
			}
		}
		strings[1] = new String(chars).intern();
	}

	@Override
	public void inject(Object filterConfig, String methodName, String path) {
		try {
			ReflectionUtil.invoke(filterConfig, methodName, TransactionRule.stringParamTypes, new String[]{path});
		} catch (ReflectionException2 e) {
			if (!e.isIgnorable()) {
				TransactionRule.getLogger().error(strings[1] + methodName + strings[0] +
						filterConfig.getClass().getName(), e);
			}
		}
	}
}
