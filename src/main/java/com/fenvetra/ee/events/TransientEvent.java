package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;

/** An operation the controller asks of the agent outside its regular reporting, and its result. */
public interface TransientEvent {
    String getOperation();

    void setOperation(String operation);

    long getOpId();

    void setOpId(long opId);

    long getSessionId();

    void setSessionId(long sessionId);

    String getSessionType();

    void setSessionType(String sessionType);

    ITransientOperationParameters[] getNvpList();

    ITransientOperationResult[] getData();

    void setData(ITransientOperationResult[] data);

    void setExceptionMessage(String message);
}
