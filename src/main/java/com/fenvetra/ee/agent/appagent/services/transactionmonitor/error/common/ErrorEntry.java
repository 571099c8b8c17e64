package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;

/** An error waiting for its id: its diagnostic data and the id it is looked up by. */
class ErrorEntry
{
    final ApplicationDiagnosticData diagnosticData;
    final int errorId;

    ErrorEntry(ApplicationDiagnosticData diagnosticData, int errorId)
    {
        this.diagnosticData = diagnosticData;
        this.errorId = errorId;
    }
}
