package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.util.ConfigLookup;

/**
 * The agent's settings as the interceptors read them: its properties (given as system properties)
 * and whether the controller has the agent enabled.
 */
public class AgentSettings {

    public String getProperty(String name) {
        return ConfigLookup.getProperty(name);
    }

    public boolean getBooleanProperty(String name) {
        String value = getProperty(name);
        return value != null && Boolean.parseBoolean(value.trim());
    }

    public boolean isPropertyTrue(String name) {
        return getBooleanProperty(name);
    }

    public boolean isPropertySet(String name) {
        return getProperty(name) != null;
    }

    public boolean isEnabled(String name) {
        return getBooleanProperty(name);
    }

    public boolean isAgentEnabled() {
        IConfigurationChannel channel = TransactionMonitorService3.getMonitor().getConfigChannel();
        return channel != null && channel.isAgentEnabled();
    }
}
