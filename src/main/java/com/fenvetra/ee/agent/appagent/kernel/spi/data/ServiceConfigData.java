package com.fenvetra.ee.agent.appagent.kernel.spi.data;

import org.w3c.dom.Element;

/**
 * A service's own settings data, as its element of the agent's XML settings.
 */
public class ServiceConfigData
{
    protected ServiceConfigDataTypes type;
    protected Object data;

    protected ServiceConfigData()
    {
        this.type = ServiceConfigDataTypes.XML;
    }

    public ServiceConfigData(Element element)
    {
        this.type = ServiceConfigDataTypes.XML;
        this.data = element;
    }

    public ServiceConfigDataTypes getType()
    {
        return type;
    }

    public Object getData()
    {
        return data;
    }

    public Object getConfig()
    {
        return data;
    }

    public Object getConfigElement()
    {
        return data;
    }

    public Object getConfiguration()
    {
        return data;
    }
}
