package com.fenvetra.ee.agent.debug;

/**
 * Sends the agent's debug events to the debug logger. The has*Listeners flags tell callers whether
 * anyone listens for a kind of event, so that they build events only then.
 */
public class AgentDebugEventSender
{
    public static volatile boolean hasAgentListeners;
    public static volatile boolean hasBTChannelListeners;
    public static volatile boolean hasConfigChannelListeners;
    public static volatile boolean hasEventListeners;
    public static volatile boolean hasMetricListeners;
    public static volatile boolean hasSnapshotListeners;
    public static volatile boolean hasTSSListeners;
    public static volatile boolean hasTransactionEventListeners;

    private static final AgentDebugEventSender instance = new AgentDebugEventSender();

    private volatile AgentDebugLogger logger;

    public static AgentDebugEventSender getInstance()
    {
        return instance;
    }

    public static void initLogger(AgentDebugLogger debugLogger)
    {
        instance.logger = debugLogger;
    }

    public void onEvent(AgentDebugSerializable event)
    {
        send("event", event);
    }

    public void sendMetricRegistrationEvent(Object metrics)
    {
        send("metric-registration", metrics);
    }

    public void sendMetricRegistrationFailedEvent(Object metrics)
    {
        send("metric-registration-failed", metrics);
    }

    public void sendInvalidMetricsEvent(Object metrics)
    {
        send("invalid-metrics", metrics);
    }

    public void sendRegisteredMetricsEvent(Object results, Object identifiers)
    {
        send("registered-metrics", results, identifiers);
    }

    public void sendMetricSendEvent(Object request)
    {
        send("metric-send", request);
    }

    public void sendMetricSendFailureEvent(Object request)
    {
        send("metric-send-failure", request);
    }

    private void send(String kind, Object... parts)
    {
        AgentDebugLogger l = logger;
        if (l != null)
        {
            l.log(kind, parts);
        }
    }
}
