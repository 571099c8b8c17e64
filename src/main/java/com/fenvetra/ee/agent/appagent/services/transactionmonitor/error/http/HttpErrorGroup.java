package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpStatusErrorReporter;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;

/** The error details seen for one HTTP status, counted by detail; groups are equal by status. */
public class HttpErrorGroup
{
    private final int status;
    private final ConcurrentMap2<String, CallDepthCounter> detailCounts;
    private final HttpStatusErrorReporter recorder;

    /** A group to look an existing group up by. */
    public HttpErrorGroup(int status)
    {
        this(status, null, null);
    }

    public HttpErrorGroup(int status, ConcurrentMap2<String, CallDepthCounter> detailCounts, HttpStatusErrorReporter recorder)
    {
        this.status = status;
        this.detailCounts = detailCounts;
        this.recorder = recorder;
    }

    public int getStatus() { return status; }

    public ConcurrentMap2<String, CallDepthCounter> getDetailCounts() { return detailCounts; }

    public HttpStatusErrorReporter getRecorder() { return recorder; }

    public boolean equals(Object o)
    {
        return o instanceof HttpErrorGroup && ((HttpErrorGroup) o).status == status;
    }

    public int hashCode() { return status; }
}
