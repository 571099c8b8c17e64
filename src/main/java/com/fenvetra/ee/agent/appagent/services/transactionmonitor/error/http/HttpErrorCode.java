package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

/** An HTTP error code (or range of codes) that makes a request an error, unless marked ignored. */
public class HttpErrorCode
{
    private final String name;
    private final int low;
    private final int high;
    private final boolean ignored;
    private final boolean captureDetail;

    public HttpErrorCode(String name, int low, int high, boolean ignored, boolean captureDetail)
    {
        this.name = name;
        this.low = low;
        this.high = high;
        this.ignored = ignored;
        this.captureDetail = captureDetail;
    }

    /** The default error of a status: the client and server error codes (400 and up), each its own error. */
    public static HttpErrorCode forStatus(int status)
    {
        if (status < 400)
        {
            return null;
        }
        return new HttpErrorCode("HTTP Error " + status, status, status, false, true);
    }

    public String getName() { return name; }

    public boolean matches(int status) { return status >= low && status <= high; }

    public boolean isIgnored() { return ignored; }

    public boolean shouldCaptureDetail() { return captureDetail; }
}
