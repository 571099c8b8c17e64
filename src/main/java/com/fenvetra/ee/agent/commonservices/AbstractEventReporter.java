package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the transient operations the controller asks of the agent: each run fetches the pending
 * events, hands each to the service of its session type, and sends the results (and the results the
 * services still hold) back. Subclasses fetch and send the events.
 */
public abstract class AbstractEventReporter implements TaskRunnable
{
    private static final long PERIOD_SECONDS = 30L;

    protected final AgentLogger agentLogger;

    protected final ServiceContext context;

    /** The clock skew to the controller, applied to the timestamps the events carry. */
    protected final SkewHandler skewProvider;

    private final Map<TransientOperationConstants.SESSION_TYPE, TransientOperationService> services;

    protected AbstractEventReporter(AgentLogger agentLogger, ServiceContext context,
                                    Map<TransientOperationConstants.SESSION_TYPE, TransientOperationService> services,
                                    TaskScheduler taskScheduler)
    {
        this.agentLogger = agentLogger;
        this.context = context;
        this.skewProvider = context.getSkewHandler();
        this.services = services;
        taskScheduler.scheduleWithFixedDelay(this, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    /** The events the controller has for the agent. */
    protected abstract List<TransientEvent> fetchTransientEvents(AgentLogger agentLogger) throws Exception;

    /** Sends the results of events to the controller. */
    protected abstract List<TransientEvent> sendTransientEvents(List<TransientEventData> events, AgentLogger agentLogger)
            throws Exception;

    public void run()
    {
        try
        {
            List<TransientEventData> results = new ArrayList<TransientEventData>();
            for (TransientEvent event : fetchTransientEvents(agentLogger))
            {
                TransientOperationService service = serviceOf(event);
                if (service != null)
                {
                    TransientEventData result = service.processEvent(event);
                    if (result != null)
                    {
                        results.add(result);
                    }
                }
            }
            for (TransientOperationService service : services.values())
            {
                List<TransientEventData> pending = service.getPendingEvents();
                if (pending != null)
                {
                    results.addAll(pending);
                }
            }
            if (!results.isEmpty())
            {
                sendTransientEvents(results, agentLogger);
            }
        }
        catch (Exception e)
        {
            agentLogger.warn("transient events not exchanged", e);
        }
    }

    private TransientOperationService serviceOf(TransientEvent event)
    {
        for (Map.Entry<TransientOperationConstants.SESSION_TYPE, TransientOperationService> e : services.entrySet())
        {
            if (e.getKey().name().equals(event.getSessionType()))
            {
                return e.getValue();
            }
        }
        return null;
    }
}
