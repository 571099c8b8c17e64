package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

public class LogbackMessageInterceptor extends AbstractLoggerMessageInterceptor {

	private static final String name;
	private static final String description;
	private static final int interceptorId;
	private static boolean disabled = false;
	private static final String[] strings;
	static { 
		String[] tmp = {
				decode("".toCharArray()),
				decode("".toCharArray()),
				decode("".toCharArray())};
		strings = tmp;
		name = decode("".toCharArray());
		description = decode("".toCharArray());
		interceptorId = FastInterceptorClassRegistry.Id.LogbackFormattedMessageInterceptor.ordinal();
	}
	@Override
	protected String extractMessage(Object target, String cName, Object[] args, int transactionCompletionMethod) {
		if (disabled) {
			return null;
		}
		if (args.length > 0 && args[0] != null) {
			try {
				return (String) ReflectionUtil.invokeGetter(args[0], (strings)[1]);
			} catch (ReflectionException2 e) {
				logger.error((strings)[0], e);
				return null;
			}			
		}
		return null;
		
	}

	@Override
	protected String mapMessageMethod(Object target, String className,
			String mName, Object[] args, int transactionCompletionMethod) {
		return strings[2];
	}
	/**
	 * Proceeds only while the context's pending flag is set, and clears that flag.
	 */
	@Override
	protected ErrorInfo beginInterception(TransactionContext context,
			String transactionCompletionMethodName, String cName,
			Object target, String url, String appKey, Object[] args,
			int transactionCompletionMethod) {
		StrutsActionEntryInterceptor entryInterceptor = context == null ? null : context.getErrorLoggerState();	
		if (disabled || context == null || !entryInterceptor.isPending()) {
			return null;
		}
		entryInterceptor.setPending(false); // clear the flag
		return super.beginInterception(context, transactionCompletionMethodName, cName, target, url, appKey, args,
				transactionCompletionMethod);
	}
	@Override
	protected String describeTarget(Object target, Object[] args) {
		return LoggerNames.logbackLoggerName(target);
	}
	@Override
	public int getInterceptorId() {
		return interceptorId;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getDescription() {
		return description;
	}
	public static void setDisabled(boolean disabled) {
		LogbackMessageInterceptor.disabled = disabled;
	}

	private final static String decode(char[] chars) {
		int length = chars.length;

		for (int i = 0; length > i; ++i) {
			int key = 0;

			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 2;
			}

			chars[i] ^= key;
		}

		String decoded = new String(chars);
		String interned = decoded.intern();
		return interned;
	}
}
