package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class Log4j2MessageInterceptor extends AbstractLoggerMessageInterceptor {

	public int getInterceptorId() {
		return interceptorId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	protected String extractMessage(Object target, String cName, Object[] args, int transactionCompletionMethod) {
		if (disabled) {
			return null;
		}
		return extractMessageArg(args, false);
	}

	@Override
	protected String mapMessageMethod(Object target, String className,
			String mName, Object[] args, int transactionCompletionMethod) {
		if (mName.equalsIgnoreCase(strings[5])) {
			return strings[4];
		}
		if (mName.equalsIgnoreCase(strings[6])) {
			return strings[3];
		}
		return null; 
	}
	
	@Override
	protected String describeTarget(Object target, Object[] args) {
		return getLoggerName(target);
	}
	
	protected static String extractMessageArg(Object[] args, boolean fromSecondLast) {
		int idx = 1;
		if (fromSecondLast) {
			idx = 2;
		}
		if (args.length >= idx) {
			Object arg = args[args.length - idx];
			if (arg instanceof String) {
				return (String) arg;
			} else if (arg != null && ReflectionUtil.isSubtypeOf(arg.getClass(), (strings)[0])) { 
				try {
					return (String) ReflectionUtil.invokeMethod(arg, (strings)[2]);
				} catch (ReflectionException2 e) {
					logger.debug((strings)[1], e);
					if (!AgentFlags.lenient) {
						return null;
					}
				}
			}

			return String.valueOf(arg);
		}
		return null;
	}

	public static void setDisabled(boolean disabled) {
		Log4j2MessageInterceptor.disabled = disabled;
	}

	private static final Logger logger;

	private static final String name;
	private static final String description;
	private static final int interceptorId;
	private static boolean disabled;
	private static final String[] strings;
	static {
		name = decode(decodeChars(""));
		description = decode(decodeChars(""));
		String[] tmp = {decode(decodeChars("")),
				decode(decodeChars("")),
				decode(decodeChars("")),
				decode(decodeChars("")),
				decode(decodeChars("")),
				decode(decodeChars("")),
				decode(decodeChars(""))};
		strings = tmp;
		logger = Logger.getLogger(decode(decodeChars("")));
		interceptorId = FastInterceptorClassRegistry.Id.Log4j2LoggerMessageInterceptor.ordinal();
		disabled = false;
	}	
	

	private final static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 40;
		}

		return chars;
	}

	private final static String decode(char[] chars) {
		int length = chars.length;

		for (int i = 0; length > i; ++i) {
			int key = 0;

			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 40;
			}

			chars[i] ^= key;
		}

		String decoded = new String(chars);
		String interned = decoded.intern();
		return interned;
	} 
}
