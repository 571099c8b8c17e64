package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigPropertyChangeListener;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class AgentEnabledPropertyListener implements IConfigPropertyChangeListener {
	public final static String propertyName = "".intern();
	public final static boolean defaultEnabled = true;

	private static Logger logger = Logger.getLogger("".intern());
	private final static String[] strings = {
    		"".intern(),
    		"".intern()
    };

	private volatile static boolean enabled = defaultEnabled;

	@Override
	public void register(IConfigManager iConfigManager) {
		iConfigManager.registerConfigPropertyChangeListener(strings[1], new String[]{propertyName}, this);
	}

	@Override
	public void servicePropertyChanged(String agentNodeKey, String propertyName, String propertyValue) {
		if (propertyName.equals(AgentEnabledPropertyListener.propertyName)) {
			boolean newEnabled = StringUtil.parseBoolean(propertyValue, true);
			if (enabled != newEnabled) {
				logger.info(strings[0] + newEnabled);
				enabled = newEnabled;
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
