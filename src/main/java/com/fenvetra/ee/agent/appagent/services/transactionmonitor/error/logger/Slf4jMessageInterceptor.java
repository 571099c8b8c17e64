package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

/**
 * Instruments errors logged through SLF4J.
 */
public class Slf4jMessageInterceptor extends AbstractLoggerMessageInterceptor {
	private static final Logger logger;

	private static final String name;

	private static final String description;

	private static final int interceptorId;
	private final static String label;
	private static volatile boolean disabled;
	static {
		label = decode(decodeChars(""));
		name = decode(decodeChars(""));
		description = decode(decodeChars(""));
		logger = Logger.getLogger(decode(decodeChars("")));
		interceptorId = FastInterceptorClassRegistry.Id.SLF4JLoggerMessageInterceptor.ordinal();
		disabled = false;
	}
	@Override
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
		if (args.length < 1 || disabled) {
			return null;
		}
		return String.valueOf(args[args.length - (args.length > 1 && args[args.length - 1] instanceof Throwable ? 2 : 1)]);
	}

	@Override
	protected String mapMessageMethod(Object target, String className,
			String mName, Object[] args, int transactionCompletionMethod) {
		return label;
	}
	@Override
	protected String describeTarget(Object target, Object[] args) {
		return getLoggerName(target);
	}

	public static void setDisabled(boolean disabled) {
		Slf4jMessageInterceptor.disabled = disabled;
	}
	private final static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 63;
		}

		return chars;
	}

	private final static String decode(char[] chars) {
		int length = chars.length;

		for (int i = 0; length > i; ++i) {
			int key = 0;

			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 63;
			}

			chars[i] ^= key;
		}

		String decoded = new String(chars);
		String interned = decoded.intern();
		return interned;
	}
}
