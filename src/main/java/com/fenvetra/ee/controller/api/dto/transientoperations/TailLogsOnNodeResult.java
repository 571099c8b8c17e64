package com.fenvetra.ee.controller.api.dto.transientoperations;

public class TailLogsOnNodeResult {
    private String logFileName;
    private String logData;
    private String errorMessage;

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public String getLogData() {
        return logData;
    }

    public void setLogData(String logData) {
        this.logData = logData;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
