package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;

/** Marks an error that already carries the details of its transaction's error. */
public interface ErrorTypeMarker extends ErrorInfo
{
}
