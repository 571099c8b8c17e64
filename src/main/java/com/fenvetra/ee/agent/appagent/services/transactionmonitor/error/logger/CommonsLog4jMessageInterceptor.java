package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

/**
 * Handles instrumentation of apache commons logging JCL to log4j 
 */
public class CommonsLog4jMessageInterceptor extends Log4jMessageInterceptor {
	private static final String name2 = decode(decodeChars(""));

	private static final String description2 = decode(decodeChars(""));

	private static final int interceptorId2 = FastInterceptorClassRegistry.Id.CommonsLog4jLoggerMessageInterceptor.ordinal();

	private static final Logger logger = Logger.getLogger(decode(decodeChars("")));

	@Override
	protected String describeTarget(Object target, Object[] args) {
		return LoggerNames.commonsLoggerName(target);
	}

	@Override
	protected String extractMessage(Object target, String cName, Object[] args, int transactionCompletionMethod) {
		return super.extractMessage(target, cName, args, transactionCompletionMethod);
	}
	
	public String getName() {
		return name2;
	}

	public String getDescription() {
		return description2;
	}

	public int getInterceptorId() {
		return interceptorId2;
	}

	private final static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 84;
		}

		return chars;
	}

	private final static String decode(char[] chars) {
		int length = chars.length;

		for (int i = 0; length > i; ++i) {
			int key = 0;

			switch (i % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 84;
			}

			chars[i] ^= key;
		}

		String decoded = new String(chars);
		String interned = decoded.intern();
		return interned;
	}

}
