package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;

import java.util.List;
import java.util.Set;

/**
 * Serves the transient events of one session type that the controller sends the agent, and
 * hears how their results were sent and acknowledged.
 */
public interface TransientOperationService
{
    TransientOperationConstants.SESSION_TYPE getSessionType();

    Set<TransientEventData> onEventsSent(Set<TransientEvent> events);

    void onEventsAcked(Set<TransientEvent> events, EventAckContext context);

    void onEventAcked(TransientEvent event, EventAckContext context);

    TransientEventData processEvent(TransientEvent inputEvent);

    void setAgentId(String agentId);

    void reset(String message);

    String getAgentId();

    List<TransientEventData> getPendingEvents();
}
