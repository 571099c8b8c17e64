package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import org.apache.log4j.Logger;

class DefaultReporter implements Reporter {
	private static Logger logger = Logger.getLogger(decode(toChars("")));
	
	protected RuleTracker tracker;
	protected SafetyConfig config;

	public DefaultReporter(RuleTracker tracker, SafetyConfig config) {
		this.tracker = tracker;
		this.config = config;
	}

	// ====================== Flow logic
	public void report(boolean immediate, String className,
			String methodName, int signature, Class suppressedError) {
		try {
			if (immediate) {
				return;
			}
			reportEvent(className, methodName, signature, suppressedError);
		} catch (Throwable e) {
			try {
				logger.error(errorMessage, e);
			} catch (Throwable noReport) {
				// Don't throw
			}
		}
	}
	
	protected void recordEvent(String className, String methodName,
			int signature) {
		// No recording by default
	}
	
	protected void reportEvent(String className, String methodName,
			int signature, Class suppressedError) {
		if (! isErrorFlagRaised()) {
			return;
		}
		if (config.isActive()) {
			suspendDetection();
			return;
		}
		tracker.record(className, methodName, signature);
	}
	
	private void suspendDetection() {
		SafetyFacade.ensureReporter();
	}
	
	protected boolean isErrorFlagRaised() {
		return AgentErrorHandler.safeIsErrorFlagRaised();
	}
	
	public void reportExecution(boolean immediate, MethodExecutionEnvironment env) {
		int suppression = SequenceCounter.next();
		report(immediate, env.getClassName(), env.getMethodName(), suppression, null);
	}
	
	public void setConfig(SafetyConfig config) {
		this.config = config;
	}
	
	void setTracker(RuleTracker tracker) {
		this.tracker = tracker;
	}
	
	public void reset() {
		if (tracker != null) {
			tracker.reset();
		}
	}

	public void flush() {
	}
	
	// ====================== Internal
	private static final String errorMessage = decode(toChars(""));
	
	
	private static char[] toChars(final String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			char c = chars[0];
			c ^= 0x22;
			chars[0] = c;
		}
		return chars;
	}
	
	private static String decode(final char[] chars) {
		char[] chars2 = chars;
		for (int idx = 0, length; idx < (length = chars2.length); idx++) {
			int key;
			switch (idx % 5) {
			case 0: key = 0x24; break;
			case 1: key = 0x37; break;
			case 2: key = 0x0C; break;
			case 3: key = 0x37; break;
			default: key = 0x22; break;
			}
			char c = chars2[idx];
			c ^= key;
			chars2[idx] = c;
		}
		return new String(chars2).intern();
	}
}
