package com.fenvetra.ee.agent.commonservices;

public class CommonServiceRequest
{
    private boolean events;

    private Object eventSummaries;

    private Object eventCounts;

    private Object eventDetails;

    public boolean hasEvents()
    {
        return events;
    }

    public Object getEvents()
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
