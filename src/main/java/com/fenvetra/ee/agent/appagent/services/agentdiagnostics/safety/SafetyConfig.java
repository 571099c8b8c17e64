package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

import com.fenvetra.ee.agent.appagent.AgentEntryPoint;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class SafetyConfig implements ServicePropertyListener {
	private static Logger logger = Logger.getLogger(decode(toChars("")));
	
	private static final SafetyConfig INSTANCE = new SafetyConfig();
	public static SafetyConfig getInstance() {
		return INSTANCE;
	}
	
	public static final int DISABLED = -1;
	public static final int DEFAULT_DEPTH = 5;
	public static final int DEFAULT_THRESHOLD = 500;
	public static final boolean DEFAULT_ACTIVE = true;
	public static final boolean DEFAULT_DEGRADED = false;
	
	public static final String DEPTH_PROPERTY = decode(toChars(""));
	public static final String THRESHOLD_PROPERTY = decode(toChars(""));
	
	private static final String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	
	protected volatile int depth = DEFAULT_DEPTH;
	protected volatile int threshold = DEFAULT_THRESHOLD;
	private volatile boolean active = DEFAULT_ACTIVE;
	private volatile boolean degraded = DEFAULT_DEGRADED;
	
	void reset() {
		depth = DEFAULT_DEPTH;
		if (! isReTransformSupported()) {
			degraded = true;
		}
		threshold = DEFAULT_THRESHOLD;
		active = DEFAULT_ACTIVE;
	}
	
	void registerListener(IConfigManager cm) {
		String[] props = new String[] {DEPTH_PROPERTY, THRESHOLD_PROPERTY};
		cm.registerConfigPropertyChangeListener(strings[4], props, this);
	}

	public boolean isReTransformSupported() {
		return AgentEntryPoint.reTransformSupported;
	}

	public void servicePropertyChanged(String serviceName, String propName,
			String propValue) {
		if (propName.equals(DEPTH_PROPERTY)) {
			depth = StringUtil.parseInt(propValue, DEFAULT_DEPTH);
			logger.info(strings[0] + depth);
			if (AgentFlags.flowMode == 0) {
				return;
			}
		} if (propName.equals(THRESHOLD_PROPERTY)) {
			int newValue = StringUtil.parseInt(propValue, DEFAULT_THRESHOLD);
			if (newValue == DISABLED && threshold > 0) {
				// Disable complete error detection and reporting
				logger.info(strings[3]);
				threshold = newValue;
				active = false;
				notifyStateChanged();
			} else if (newValue > threshold && threshold > 0) {
				// Raise the error threshold
				logger.info(strings[1]);
				threshold = newValue;
				notifyStateChanged();
			} else {
				// Just store the new threshold
				threshold = newValue;
				logger.info(strings[2] + threshold);
			}
		}
	}

	protected void notifyStateChanged() {
		SafetyFacade.getTracker().clear();
	}

	public int getMaxErrors() {
		return threshold;
	}
	
	public boolean isThresholdEnabled() {
		return threshold > 0;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public boolean isDepthEnabled() {
		return depth > 0;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public boolean isDegraded() {
		return degraded;
	}
	
	public void disable() {
		threshold = DISABLED;
		notifyStateChanged();
	}
	
	
	private static char[] toChars(final String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			char c = chars[0];
			c ^= 0x76;
			chars[0] = c;
		}
		return chars;
	}
	
	private static String decode(final char[] chars) {
		char[] chars2 = chars;
		for (int idx = 0, length; idx < (length = chars2.length); idx++) {
			int key;
			switch (idx % 5) {
			case 0: key = 0x51; break;
			case 1: key = 0x08; break;
			case 2: key = 0x0C; break;
			case 3: key = 0x1B; break;
			default: key = 0x76; break;
			}
			char c = chars2[idx];
			c ^= key;
			chars2[idx] = c;
		}
		return new String(chars2).intern();
	}
}
