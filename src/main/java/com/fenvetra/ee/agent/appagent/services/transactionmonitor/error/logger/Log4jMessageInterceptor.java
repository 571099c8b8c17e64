package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class Log4jMessageInterceptor extends AbstractLoggerMessageInterceptor {
	private static final Logger logger;

	private static final String name;

	private static final String description;

	private static boolean disabled;

	private static final int interceptorId;
	
	private static final String[] strings;	
	
	static {
		description = decode(decodeChars(""));
		name = decode(decodeChars(""));
		
		String[] tmp = {
				decode(decodeChars("")),
						decode(decodeChars("")),
						decode(decodeChars("")),
						decode(decodeChars("")),
						decode(decodeChars("")),
						decode(decodeChars(""))};
		
		strings = tmp;
		logger = Logger.getLogger(decode(decodeChars("")));
		disabled = false;
		interceptorId = FastInterceptorClassRegistry.Id.Log4jLoggerMessageInterceptor.ordinal();
	}

	@Override
	protected String describeTarget(Object target, Object[] args) {
		return getLoggerName(target);
	}

	@Override
	protected String mapMessageMethod(Object target, String className,
			String mName, Object[] args, int transactionCompletionMethod) {
		if (mName.equalsIgnoreCase(strings[1])) {
			return strings[0];
		}
		if (mName.equalsIgnoreCase(strings[3])) {
			return strings[2];
		}
		return null;
	}

	@Override
	protected String extractMessage(Object target, String cName, Object[] args, int transactionCompletionMethod) {
		if (disabled) {
			return null;
		}
		// use the first argument, else fall back to the default message
		Object firstArg = args[0];

		if (firstArg != null) {
			if (firstArg instanceof String) {
				return (String) firstArg;
			} else {
				try {
					return firstArg.toString();
				} catch (Throwable t) {
					logger.error((strings)[5], t);
				}
			}
		}

		return (strings)[4];
	}

	public static void setDisabled(boolean disabled) {
		Log4jMessageInterceptor.disabled = disabled;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getInterceptorId() {
		return interceptorId;
	}
	
	private final static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 9;
		}

		return chars;
	}

	private final static String decode(char[] chars) {
		int length = chars.length;

		for (int i = 0; length > i; ++i) {
			int key = 0;

			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 9;
			}

			chars[i] ^= key;
		}

		String decoded = new String(chars);
		String interned = decoded.intern();
		return interned;
	}
	
}
