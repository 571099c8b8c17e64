package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.ArrayList;
import java.util.List;

/**
 * Bindings registered together and taken out together: {@link #register()} adds them to the engine's
 * registry, {@link #unregister()} removes them.
 */
public class InterceptorRegistration
{
    private final BciInstrumentationConfig registry;
    private final List<InterceptorBinding> bindings = new ArrayList<InterceptorBinding>();
    private boolean registered;

    public InterceptorRegistration()
    {
        this(BciInstrumentationConfig.getDefault());
    }

    public InterceptorRegistration(BciInstrumentationConfig registry)
    {
        this.registry = registry;
    }

    public void add(InterceptorBinding binding)
    {
        bindings.add(binding);
    }

    public synchronized void register()
    {
        if (!registered)
        {
            registry.addInterceptorBindings(bindings);
            registered = true;
        }
    }

    public synchronized void unregister()
    {
        if (registered)
        {
            registry.removeInterceptorBindings(bindings);
            registered = false;
        }
    }

    /** The hotspot listener of the bindings: the first one a binding has, else null. */
    public HotspotListener getListener()
    {
        for (InterceptorBinding b : bindings)
        {
            if (b.getHotspotListener() != null)
            {
                return b.getHotspotListener();
            }
        }
        return null;
    }
}
