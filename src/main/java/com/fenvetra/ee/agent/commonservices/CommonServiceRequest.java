package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.events.AgentEventData;

import java.util.ArrayList;
import java.util.List;

/**
 * The events a common service hands the controller in one request, with their summaries, counts and details.
 */
public class CommonServiceRequest
{
    private final List<AgentEventData> events = new ArrayList<AgentEventData>();

    private Object eventSummaries;

    private Object eventCounts;

    private Object eventDetails;

    public boolean hasEvents()
    {
        return !events.isEmpty();
    }

    public List<AgentEventData> getEvents()
    {
        return events;
    }

    public Object getEventSummaries()
    {
        return eventSummaries;
    }

    public Object getEventCounts()
    {
        return eventCounts;
    }

    public Object getEventDetails()
    {
        return eventDetails;
    }
}
