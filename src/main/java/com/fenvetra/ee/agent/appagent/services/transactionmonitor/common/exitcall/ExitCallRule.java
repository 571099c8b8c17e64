package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class ExitCallRule
{
    private POJOMatchType matchType;

    private String className;

    private String methodName;

    private boolean async;

    private String paramIndex;

    private String getterName;

    private String correlationValue;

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

    public boolean isAsync()
    {
        return async;
    }

    public String getParamIndex()
    {
        return paramIndex;
    }

    public String getGetterName()
    {
        return getterName;
    }

    public String getCorrelationValue()
    {
        return correlationValue;
    }
}
