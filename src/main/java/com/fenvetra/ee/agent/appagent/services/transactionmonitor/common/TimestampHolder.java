package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TimestampHolder
{
    public Object preciseBackendId;

    public Object exitPointType;

    public Object exitCallInfo;

    public Object timeTaken;

    public Object hasError;

    public Object hasCustomExitPointId;

    public Object customExitPointId;

    public Object exitPointName;

    public Object trackTime;

    public Object backendName;

    public Object elapsedTime;

    public Object recordTimings;
}
