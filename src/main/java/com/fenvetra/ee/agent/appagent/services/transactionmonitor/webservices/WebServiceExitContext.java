package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;

/** The context of a web service exit call: the interceptor that made it and the call's details. */
public class WebServiceExitContext extends ExitCallContext
{
    private final AbstractWebServiceExitPoint exitPoint;
    private ExitCallContext callDetails;

    public WebServiceExitContext(AbstractWebServiceExitPoint exitPoint)
    {
        super(exitPoint);
        this.exitPoint = exitPoint;
    }

    public AbstractWebServiceExitPoint getExitPoint() { return exitPoint; }

    public ExitCallContext getCallDetails() { return callDetails; }

    public void setCallDetails(ExitCallContext callDetails) { this.callDetails = callDetails; }
}
