package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/** When an asynchronous exit call started: the wall-clock time and the high-resolution time. */
public class ExitPointStartTime
{
    private final long startTime;
    private final long highResolutionStartTime;

    public ExitPointStartTime(long startTime, long highResolutionStartTime)
    {
        this.startTime = startTime;
        this.highResolutionStartTime = highResolutionStartTime;
    }

    public long getStartTime() { return startTime; }

    public long getHighResolutionStartTime() { return highResolutionStartTime; }
}
