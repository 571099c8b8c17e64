package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class ReceiverMatchRule
{
    private int paramIndex;

    private Object methodName;

    private Object matchType;

    private Object className;

    public int getParamIndex()
    {
        return paramIndex;
    }

    public Object getMethodName()
    {
        return methodName;
    }

    public Object getMatchType()
    {
        return matchType;
    }

    public Object getClassName()
    {
        return className;
    }
}
