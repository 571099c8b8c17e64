package com.fenvetra.ee.agent;

import com.fenvetra.ee.util.PlaceholderException;
import com.fenvetra.ee.util.PlaceholderResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The agent's registry of its call stack samplers and builders, switched on and off together as
 * snapshots are throttled.
 */
public class AgentRegistry
{
    private static final AgentRegistry instance = new AgentRegistry();

    private final List<Object> registered = new CopyOnWriteArrayList<Object>();
    private volatile boolean enabled;

    public static AgentRegistry getInstance()
    {
        return instance;
    }

    public void register(Object sampler)
    {
        registered.add(sampler);
    }

    public void enable()
    {
        enabled = true;
    }

    public void disable()
    {
        enabled = false;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * The end-user-monitoring script template with the values of its placeholders: the application
     * key, the beacon, script and external script URLs and the framework attributes.
     */
    public Template combine(String template, String appKey, String beaconUrl, String jsUrl, String externalJsUrl,
                            String frameworkAttributes)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appKey", appKey);
        params.put("beaconUrl", beaconUrl);
        params.put("jsUrl", jsUrl);
        params.put("externalJsUrl", externalJsUrl);
        params.put("frameworkAttributes", frameworkAttributes);
        return new Template(template, params);
    }

    /** The template with its placeholders replaced by their values. */
    public String render(Template template) throws PlaceholderException
    {
        return PlaceholderResolver.resolvePlaceholders(template.text, template.params);
    }

    public static final class Template
    {
        private final String text;
        private final Map<String, String> params;

        Template(String text, Map<String, String> params)
        {
            this.text = text;
            this.params = params;
        }
    }
}
