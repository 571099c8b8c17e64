package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.commonservices.CommonServiceRequest;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.AgentTaskScheduler;
import com.fenvetra.ee.util.spi.Scheduler;
import org.apache.log4j.Logger;

/**
 * Sends one agent event to the controller, off the caller's thread on the scheduler it is given: a request
 * of the controller request handler on the kernel's configuration channel.
 */
public class AgentEventSender implements Runnable
{
    private static final Logger log = Logger.getLogger(AgentEventSender.class);

    private final AgentEventData event;
    private final Object context;
    private final Object scheduler;

    public AgentEventSender(AgentEventData event, Object context, Object scheduler)
    {
        this.event = event;
        this.context = context;
        this.scheduler = scheduler;
    }

    public void send()
    {
        if (scheduler instanceof Scheduler)
        {
            ((Scheduler) scheduler).schedule(this, 0L, AgentTimeUnit.MILLISECONDS);
        }
        else if (scheduler instanceof AgentTaskScheduler)
        {
            ((AgentTaskScheduler) scheduler).schedule(this, 0L, AgentTimeUnit.MILLISECONDS);
        }
        else
        {
            run();
        }
    }

    public void run()
    {
        log.info("agent event " + event);
        IConfigurationChannel channel = AgentKernel.getInstance().getControllerConfig();
        if (channel != null)
        {
            CommonServiceRequest request = new CommonServiceRequest();
            request.getEvents().add(event);
            new ControllerRequestHandler(channel).sendRequest(request);
        }
    }
}
