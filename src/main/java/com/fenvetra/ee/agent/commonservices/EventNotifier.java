package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends warning events of a type no more often than the interval its callers ask for.
 */
public class EventNotifier
{
    private final EventService service;
    private final ConcurrentHashMap<EventType, Long> lastSent = new ConcurrentHashMap<EventType, Long>();

    EventNotifier(EventService service)
    {
        this.service = service;
    }

    /** True when no event of this type was sent within the last intervalMillis. */
    public boolean shouldNotify(EventType type, long intervalMillis)
    {
        Long last = lastSent.get(type);
        return last == null || Clock.currentTimeMillis() - last >= intervalMillis;
    }

    public void send(EventType type, String summary)
    {
        long now = Clock.currentTimeMillis();
        lastSent.put(type, now);
        service.publish(new AgentEventData(now, NotificationSeverity.WARN, type, null, summary));
    }
}
