package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class ExitCallRule2
{
    private POJOMatchType matchType;

    private String className;

    private String methodName;

    public POJOMatchType getMatchType()
    {
        return matchType;
    }

    public String getClassName()
    {
        return className;
    }

    public String getMethodName()
    {
        return methodName;
    }
}
