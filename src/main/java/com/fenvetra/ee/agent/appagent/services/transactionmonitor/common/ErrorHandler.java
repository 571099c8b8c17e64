package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ErrorHandler
{
    private String errorName;

    private boolean errorFlag;

    private String errorMessage;

    public void setErrorName(String arg0)
    {
        this.errorName = arg0;
    }

    public String getErrorName()
    {
        return errorName;
    }

    public void setErrorFlag(boolean arg0)
    {
        this.errorFlag = arg0;
    }

    public boolean isErrorFlag()
    {
        return errorFlag;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String arg0)
    {
        this.errorMessage = arg0;
    }
}
