package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** The exit call of a message sent over a web socket, made by its interceptor for the endpoint the message goes through. */
public class WebSocketExitCallContext extends ExitCallContext
{
    public WebSocketExitCallContext(WebSocketExitInterceptor interceptor, Object endpoint)
    {
        super(interceptor);
    }
}
