package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.ValueHolder;
import org.apache.log4j.Logger;

public class SafetyFacade {
	private static Logger logger = Logger.getLogger(decode(toChars("")));
	// ====================== Constants
	private static final String[] strings = new String[] {decode(toChars("")),
		decode(toChars(""))
	};

	public static RuleTracker getTracker() {
		return tracker;
	}
	
	protected static volatile RuleTracker tracker;
	protected static volatile Reporter reporter = NullReporter.INSTANCE;
	protected static SafetyConfig config;
	
	protected static SuppressionRules agentHook;
	
	protected static volatile boolean reportingEnabled = false;
	protected static volatile boolean active = false;
	
	// ====================== Hook into the agent
	static void applyRule(int ruleIndex, ValueHolder<Integer> suppress) {
		if (agentHook != null) {
			if (agentHook.suppress(ruleIndex, suppress)) {
				active = false;
			}
		}
	}
	
	static void applyRuleId(int suppress) {
		if (agentHook != null) {
			if (agentHook.suppressRule(suppress)) {
				active = false;
			}
		}
	}

	public static void reportEvent(String className,
								   String methodName,
								   int suppressionFlags,
								   Class suppressedError) {
		try {
			if (! active) {
				return;
			}
			active = false;
			if (AgentErrorHandler.safeIsErrorFlagRaised()) {
				reporter.report(false, className, methodName, suppressionFlags,
						suppressedError);
				AgentErrorHandler.safeResetRuleSuppressionThresholdFlag();
				if (AgentFlags.flowMode == 0) {
					return;
				}
			}
			if (reportingEnabled) {
				reporter.report(true, className, methodName, suppressionFlags, suppressedError);
			}
		} catch (Throwable e) {
			try {
				logger.error(strings[0], e);
			} catch (Throwable ignore) {
				// Don't throw
			}
		}
	}

	public static void reportExecution(MethodExecutionEnvironment env) {
		try {
			if (! active) {
				return;
			}
			if (AgentErrorHandler.safeIsErrorFlagRaised()) {
				reporter.reportExecution(false, env);
				AgentErrorHandler.safeResetRuleSuppressionThresholdFlag();
				if (AgentFlags.flowMode == 0) {
					return;
				}
			}
			if (reportingEnabled) {
				reporter.reportExecution(true, env);
			}
		} catch (Throwable e) {
			try {
				logger.error(strings[0], e);
			} catch (Throwable ignore) {
				// Don't throw
			}
		}
	}
	
	static void ensureReporter() {
		if (! (reporter instanceof ThrottledReporter)) {
			synchronized (reporter) {
				if (! (reporter instanceof ThrottledReporter)) {
					logger.info(strings[1]);
					reportingEnabled = true;
					reporter = new ThrottledReporter(tracker, config);
				}
			}
		}
	}
	
	// ====================== Public management lifecycle
	public static void setReporter(Reporter reporter) {
		SafetyFacade.reporter = reporter;
	}
	
	public static Reporter getReporter() {
		return reporter;
	}
	
	static void initialize(SuppressionRules agentHook) {
		SafetyFacade.agentHook = agentHook;
		tracker = new RuleTracker();
		config = SafetyConfig.getInstance();
		reporter = new DefaultReporter(tracker, config);
	}
	
	public static void reset()
	{
		if (tracker != null) {
			tracker.reset();
		}
		if (reporter != null) {
			reporter = NullReporter.INSTANCE;
		}
		active = false;
	}
	
	public static void resetReporter() {
		reporter = new DefaultReporter(tracker, config);
	}
	
	/** No longer report. */
	public static void disableReporting() {
		if (reporter != null) {
			reporter = new DefaultReporter(tracker, config);
			reportingEnabled = false;
		}
		active = false;
	}
	
	
	public static void setActive(boolean active)
	{
		SafetyFacade.active = active;
	}
	
	
	private static char[] toChars(final String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			char c = chars[0];
			c ^= 0x7e;
			chars[0] = c;
		}
		return chars;
	}
	
	private static String decode(final char[] chars) {
		char[] chars2 = chars;
		for (int idx = 0, length; idx < (length = chars2.length); idx++) {
			int key;
			switch (idx % 5) {
			case 0: key = 0x73; break;
			case 1: key = 0x70; break;
			case 2: key = 0x7d; break;
			case 3: key = 0x4e; break;
			default: key = 0x7e; break;
			}
			char c = chars2[idx];
			c ^= key;
			chars2[idx] = c;
		}
		return new String(chars2).intern();
	}
}
