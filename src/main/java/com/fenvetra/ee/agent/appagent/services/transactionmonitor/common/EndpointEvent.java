package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Map;

/**
 * A service endpoint to register with the controller or to drop from it.
 */
public class EndpointEvent
{
    private final String name;

    private final String source;

    private final String type;

    private final Map<String, String> attributes;

    public EndpointEvent(String name, String source, String type, Map<String, String> attributes)
    {
        this.name = name;
        this.source = source;
        this.type = type;
        this.attributes = attributes;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public Map<String, String> getAttributes()
    {
        return attributes;
    }

    public String getSource()
    {
        return source;
    }
}
