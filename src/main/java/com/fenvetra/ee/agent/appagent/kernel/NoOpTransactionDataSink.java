package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.controller.request.SnapshotSink;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.Collection;

public class NoOpTransactionDataSink implements SnapshotSink {

    private static final String unsupportedMessage = "";

    public void sendBytes(byte[] bytes) {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    public void setSessionKey(String sessionKey) {
    }

    public StringBuilder formatError(Throwable th) {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    public ResponseStatus getResponseStatus() {
        return null;
    }

    public boolean isSuccessful() {
        return false;
    }

    public String getDetails() {
        return null;
    }

    public ResponsePiggyBackObject getPiggyBackResponse() {
        return null;
    }

    public boolean hasPiggyBack() {
        return false;
    }

    public void onRequestSegments(Collection<RequestSegmentData> requestSegments) {

    }

    public void onProcessSnapshots(Collection<ProcessSnapshotData> snapshots) {

    }

    public long getTimestamp() {
        return 0;
    }

}
