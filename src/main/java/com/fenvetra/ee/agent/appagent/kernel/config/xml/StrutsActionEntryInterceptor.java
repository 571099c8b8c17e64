package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.commonservices.ConfigListener;
import org.apache.log4j.Logger;

/**
 * The config manager's reconfigure task: each run refreshes the agent's configuration from the
 * controller; a change of the polling setting reschedules it.
 */
public class StrutsActionEntryInterceptor implements Runnable, ConfigListener
{
    private static final Logger log = Logger.getLogger(StrutsActionEntryInterceptor.class);

    private final XmlConfigManager manager;
    private final AgentLifecycleListener lifecycleListener;

    public StrutsActionEntryInterceptor(XmlConfigManager manager, AgentLifecycleListener lifecycleListener)
    {
        this.manager = manager;
        this.lifecycleListener = lifecycleListener;
    }

    public void run()
    {
        try
        {
            AgentConfiguration channel = manager.configChannel;
            if (channel != null)
            {
                channel.refreshConfiguration();
            }
        }
        catch (Throwable t)
        {
            log.error("configuration refresh failed", t);
        }
    }

    public void onConfigChanged(String key, String value)
    {
        manager.update(null, Boolean.FALSE);
    }
}
