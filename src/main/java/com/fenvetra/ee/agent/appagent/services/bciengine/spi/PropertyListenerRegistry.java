package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of the engine's service properties. Listeners registered before the engine has the
 * config manager are kept and handed to it once it comes ({@link #bind}); later ones go to it at once.
 */
public class PropertyListenerRegistry
{
    private final List<String> pendingProperties = new ArrayList<String>();
    private final List<ServicePropertyListener> pendingListeners = new ArrayList<ServicePropertyListener>();
    private IConfigManager configManager;
    private String serviceName;

    /** Tells the listener when this property of the engine's service changes. */
    public synchronized void register(String property, ServicePropertyListener listener)
    {
        if (configManager != null)
        {
            configManager.registerConfigPropertyChangeListener(serviceName, property, listener);
        }
        else
        {
            pendingProperties.add(property);
            pendingListeners.add(listener);
        }
    }

    public void addListener(String property, ServicePropertyListener listener)
    {
        register(property, listener);
    }

    /** Registers the listeners with the config manager, under the engine's service name. */
    public synchronized void bind(IConfigManager configManager, String serviceName)
    {
        this.configManager = configManager;
        this.serviceName = serviceName;
        for (int i = 0; i < pendingProperties.size(); i++)
        {
            configManager.registerConfigPropertyChangeListener(serviceName, pendingProperties.get(i), pendingListeners.get(i));
        }
        pendingProperties.clear();
        pendingListeners.clear();
    }
}
