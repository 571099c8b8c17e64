package com.fenvetra.ee.agent.commonservices;

public class EventService
{
    private Object notifier;

    public Object getNotifier()
    {
        return notifier;
    }
}
