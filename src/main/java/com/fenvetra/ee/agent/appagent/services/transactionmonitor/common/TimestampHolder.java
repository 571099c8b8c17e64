package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class TimestampHolder
{
    public String preciseBackendId;

    public TransactionExitPointType exitPointType;

    public ExitCallInfo exitCallInfo;

    public int timeTaken;

    public boolean hasError;

    public boolean hasCustomExitPointId;

    public long customExitPointId;

    public String exitPointName;

    public boolean trackTime;

    public String backendName;

    public int elapsedTime;

    public boolean recordTimings;
}
