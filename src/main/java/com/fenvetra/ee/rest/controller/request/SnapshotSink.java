package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.Collection;

/** Where the agent's transaction snapshots go, and the outcome of sending them. */
public interface SnapshotSink
{
    void sendBytes(byte[] bytes);

    void setSessionKey(String sessionKey);

    StringBuilder formatError(Throwable th);

    String getErrorMessage();

    String getSessionId();

    ResponseStatus getResponseStatus();

    boolean isSuccessful();

    String getDetails();

    ResponsePiggyBackObject getPiggyBackResponse();

    boolean hasPiggyBack();

    void onRequestSegments(Collection<RequestSegmentData> requestSegments);

    void onProcessSnapshots(Collection<ProcessSnapshotData> snapshots);

    long getTimestamp();
}
