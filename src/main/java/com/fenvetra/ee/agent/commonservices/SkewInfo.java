package com.fenvetra.ee.agent.commonservices;

public class SkewInfo
{
    public boolean positive;

    public Object offset;

    public boolean skewDetected;

    public long skewMillis;

    public boolean skewPositive;

    public Object enabled;

    public boolean ahead;

    private Object componentID;

    private SkewInfo skewHandler;

    private Object controllerHost;

    private Object controllerPort;

    private Object machineID;

    private Object nodeIDString;

    private SkewInfo skewInfo;

    public Object getComponentID()
    {
        return componentID;
    }

    public SkewInfo getSkewHandler()
    {
        return skewHandler;
    }

    public Object getControllerHost()
    {
        return controllerHost;
    }

    public Object getControllerPort()
    {
        return controllerPort;
    }

    public Object getMachineID()
    {
        return machineID;
    }

    public Object getNodeIDString()
    {
        return nodeIDString;
    }

    public SkewInfo getSkewInfo()
    {
        return skewInfo;
    }
}
