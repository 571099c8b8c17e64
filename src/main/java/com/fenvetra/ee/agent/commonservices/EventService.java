package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.appagent.kernel.AgentEventSender;
import com.fenvetra.ee.events.AgentEventData;

/**
 * The services' way to report agent events: each event goes to the kernel's event sender.
 */
public class EventService
{
    private final EventNotifier notifier = new EventNotifier(this);

    public EventNotifier getNotifier()
    {
        return notifier;
    }

    public void publish(AgentEventData event)
    {
        new AgentEventSender(event, this, null).send();
    }

    public void publishEvent(AgentEventData event)
    {
        publish(event);
    }

    public void addEvent(AgentEventData event)
    {
        publish(event);
    }
}
