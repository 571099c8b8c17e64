package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class EndpointEvent
{
    // generated-members
    private Object name;

    private Object type;

    private Object attributes;

    private Object source;

    public EndpointEvent(String arg0, String arg1, String arg2, Map<String,String> arg3)
    {
        // GEN-TODO
    }

    public EndpointEvent(String arg0, String arg1, String arg2, Object arg3)
    {
        // GEN-TODO
    }

    public Object getName()
    {
        return name;
    }

    public Object getType()
    {
        return type;
    }

    public Object getAttributes()
    {
        return attributes;
    }

    public Object getSource()
    {
        return source;
    }
}
