package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.List;
import java.util.Map;

/** A request the agent sends to the controller, or the controller's answer to it. */
public interface ControllerRequest extends ControllerRequest3
{
    /** Adds a batch of the agent's data (events, summaries, counts, details) to the request. */
    void add(Object data);

    void setNodeId(String nodeId);

    void setSessionKey(String sessionKey);

    void setTimestamp(String timestamp);

    void setEvents(List<TransientEventData> events);

    void setRequestSegments(List<RequestSegmentData> segments);

    void setProcessSnapshots(List<ProcessSnapshotData> snapshots);

    Map<String, Object> getAttributes();

    /** Sends the request; a failed exchange throws. */
    ResponseStatus send() throws ControllerException;

    /** Sends the request; a failed exchange is the returned status. */
    ResponseStatus sendRequest();

    /** The status of the exchange, sending the request first if it wasn't sent. */
    ResponseStatus getStatus();

    ResponseStatus getResponseStatus();

    boolean isSuccessful();

    String getErrorMessage();

    boolean hasChanges();

    boolean isChanged();

    boolean hasPiggyBack();

    /** The operations the controller's answer asks of the agent. */
    List<TransientEvent> getEvents();
}
