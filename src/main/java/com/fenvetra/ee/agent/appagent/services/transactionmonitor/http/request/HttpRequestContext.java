package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

public class HttpRequestContext extends HttpRequestInfo {
	
	private String overrideMethod;

	public HttpRequestContext init(Object request, Object target, String targetName, String messageType) {
		super.init(request, target, targetName);
		this.overrideMethod = messageType;
		return this;
	}

	@Override
	public void reset() {
		super.reset();
		overrideMethod = null;
	}
	
	@Override
	public String getMethod() {
		return overrideMethod;
	}

	/**
	 * Returns an empty string.
	 */
	@Override
	public String getName() {
		return "";
	}

	/**
	 * Returns the name of the target class.
	 * <p>
	 * Implementation note: returns <code>{@link #target}.getClass().getName()
	 * </code> if <code>target</code> is not null. When the target is null it
	 * returns an empty string.
	 * </p>
	 * 
	 * @return the name of the target class
	 */
	@Override
	public String getTargetSimpleName() {
		if (target == null) {
			return "";
		}
		return target.getClass().getName();
	}
	
	@Override
	public Class getTargetClass() {
		if (target == null) {
			return HttpRequestContext.class;
		}
		return target.getClass();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(prefix);
		result.append('\n').append(super.toString()).append('\n');
		result.append(']');
		return result.toString();
	}

	private static final String prefix;

	// decodes the prefix with a repeating five-value XOR key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		prefix = new String(chars).intern();
	}
}
