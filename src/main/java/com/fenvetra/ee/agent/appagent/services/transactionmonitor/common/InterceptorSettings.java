package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class InterceptorSettings
{
    private boolean flag;

    public void setFlag(boolean arg0)
    {
        this.flag = arg0;
    }
}
