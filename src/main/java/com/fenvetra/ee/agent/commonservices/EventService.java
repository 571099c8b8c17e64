package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.appagent.kernel.AgentEventSender;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;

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

    /** Whether an event of the given type may be reported now: once per interval of its throttle. */
    public boolean shouldReport(EventType type, Throttle throttle)
    {
        return throttle == null || throttle.tryAcquire();
    }

    /** Reports a warning event of the given type. */
    public void report(EventType type, String message)
    {
        publish(new AgentEventData(Clock.now(), NotificationSeverity.WARN, type, null, message));
    }

    /** Lets an event through at most once per interval. */
    public static final class Throttle
    {
        private final long intervalMillis;
        private long lastReport = Long.MIN_VALUE;

        public Throttle(long intervalMillis)
        {
            this.intervalMillis = intervalMillis;
        }

        synchronized boolean tryAcquire()
        {
            long now = Clock.now();
            if (lastReport != Long.MIN_VALUE && now - lastReport < intervalMillis) {
                return false;
            }
            lastReport = now;
            return true;
        }
    }
}
