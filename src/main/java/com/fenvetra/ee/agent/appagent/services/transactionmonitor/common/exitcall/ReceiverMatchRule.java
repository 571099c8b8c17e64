package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class ReceiverMatchRule
{
    private int paramIndex;

    private String methodName;

    private POJOMatchType matchType;

    private String className;

    public int getParamIndex()
    {
        return paramIndex;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public POJOMatchType getMatchType()
    {
        return matchType;
    }

    public String getClassName()
    {
        return className;
    }
}
