package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorGroup;

import java.util.List;

/** The configured HTTP error codes, the groups of HTTP error details, and where their errors go. */
public interface ErrorGroupManager
{
    List<HttpErrorCode> getHttpErrorCodes();

    HttpErrorGroup createHttpErrorGroup(int status);

    int getMaxDetailsPerStatus();

    void report(ErrorInfo error);
}
