package com.fenvetra.ee.agent.commonservices;

public class EventService
{
    // generated-members
    private Object notifier;

    public Object getNotifier()
    {
        return notifier;
    }
}
