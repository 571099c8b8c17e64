package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The key an exit call is registered under: its name. */
public class ExitCallRequest
{
    private final String name;

    public ExitCallRequest(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean equals(Object o)
    {
        return o instanceof ExitCallRequest && name.equals(((ExitCallRequest) o).name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return name;
    }
}
