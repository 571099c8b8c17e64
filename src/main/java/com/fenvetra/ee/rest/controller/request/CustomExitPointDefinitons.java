package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;

import java.util.Collection;

/** The custom exit points the controller defined and the backends they call, as of a timestamp. */
public class CustomExitPointDefinitons
{
    private long timestamp;
    private Collection<CustomExitPointDefinition> definitions;
    private Collection<Object> backendConfigs;

    public CustomExitPointDefinitons(long timestamp, Collection<CustomExitPointDefinition> definitions)
    {
        this.timestamp = timestamp;
        this.definitions = definitions;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public Collection<CustomExitPointDefinition> getDefinitions()
    {
        return definitions;
    }

    public Collection<Object> getBackendConfigs()
    {
        return backendConfigs;
    }
}
