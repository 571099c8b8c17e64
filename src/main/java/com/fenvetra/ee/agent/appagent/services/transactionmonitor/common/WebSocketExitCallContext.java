package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class WebSocketExitCallContext
{
    private Object detailString;

    public WebSocketExitCallContext(WebSocketExitInterceptor arg0, Object arg1)
    {
        // GEN-TODO
    }

    public Object getDetailString()
    {
        return detailString;
    }
}
