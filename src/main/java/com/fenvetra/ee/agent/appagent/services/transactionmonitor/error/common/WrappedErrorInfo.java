package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;

/** An error kept with the error detail of the transaction it happened in. */
public class WrappedErrorInfo extends CachingErrorDecorator implements ErrorTypeMarker
{
    private final String errorDetail;

    public WrappedErrorInfo(ErrorInfo delegate, String errorDetail)
    {
        super(delegate);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail()
    {
        return errorDetail;
    }
}
