package com.fenvetra.ee.rest.controller.request;

import java.util.HashMap;
import java.util.Map;

/** The business transactions' settings from the controller by transaction id, as of a timestamp. */
public class BTConfigurations
{
    private final Map<Long, BTConfiguration> configurations = new HashMap<Long, BTConfiguration>();
    private long timestamp;

    public Map<Long, BTConfiguration> getConfigurations()
    {
        return configurations;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
