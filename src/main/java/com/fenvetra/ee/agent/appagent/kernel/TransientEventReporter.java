package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.RequestChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.commonservices.AbstractEventReporter;
import com.fenvetra.ee.agent.commonservices.EventReporter;
import com.fenvetra.ee.agent.commonservices.ServiceContext;
import com.fenvetra.ee.agent.commonservices.SkewInfo;
import com.fenvetra.ee.agent.commonservices.TransientOperationService;
import com.fenvetra.ee.agent.util.ListUtil;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.ControllerRequest;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.List;
import java.util.Map;

/**
 * Fetches transient events from the controller and sends transient event
 * results back to it.
 */
public class TransientEventReporter extends AbstractEventReporter implements EventReporter
{
    protected TransientEventReporter(
        AgentLogger agentLogger,
        ServiceContext context,
        Map<TransientOperationConstants.SESSION_TYPE, TransientOperationService> map,
        IConfigurationChannel configChannel,
        TaskScheduler taskScheduler)
    {
        super(agentLogger, context, map, taskScheduler);

        this.configChannel = configChannel;
    }

    protected List<TransientEvent> fetchTransientEvents(AgentLogger agentLogger) throws Exception
    {
        //STEP-1 - ensure the configuration channel is initialized
        if (!configChannel.isInitialized()) {
            return ListUtil.emptyList();
        }

        //STEP-2 - Create Controller Request to fetch transient events
        ControllerRequest controllerRequest =
            ControllerClientProvider.get().createRequest(configChannel.getControllerHost(),
                configChannel.getControllerPort(), configChannel
                    .getMachineID(), agentLogger);
        SkewInfo skewInfo = skewProvider.get();
        long ts = Clock.now();
        if (skewInfo.enabled)
        {
            if (skewInfo.ahead)
            {
                ts += skewInfo.offset;
            }
            else
            {
                ts -= skewInfo.offset;
            }
        }
        controllerRequest.setTimestamp(TimeUtil.formatTime(ts));
        controllerRequest.setNodeId(String.valueOf(configChannel.getNodeID()));

        ResponseStatus status = controllerRequest.sendRequest();
        if (status.hasError())
        {
            if (!status.isRetryable())
            {
                agentLogger.warn(strings[4] + status.getMessage());
            }
            return ListUtil.emptyList();
        }

        try
        {
            ControllerRequest response = ControllerClientProvider.get().execute(status, agentLogger);
            if(response.isChanged()) {
                RequestChangeLogger.logRequestDiff(strings[0], controllerRequest, response);
            }

            if (!response.isSuccessful())
            {
                agentLogger.warn(
                    strings[3] +
                        response.getErrorMessage());
                return ListUtil.emptyList();
            }

            if (response.getEvents() != null && response.getEvents().size() > 0)
            {
                if (agentLogger.isTraceEnabled())
                {
                    agentLogger.trace(
                        strings[6] + response.getEvents().size() + strings[8]);
                }

                //STEP 3 - Fetch events from controller
                return CollectionUtil2.copyList(response.getEvents());
            }
            else
            {
                if (agentLogger.isTraceEnabled())
                {
                    agentLogger.trace(strings[7]);
                }
            }
        }
        catch (final ControllerException e)
        {
            agentLogger.warn(strings[1], e);
        }

        return ListUtil.emptyList();
    }

    @Override
    protected List<TransientEvent> sendTransientEvents(List<TransientEventData> events, AgentLogger agentLogger) throws Exception
    {
        if (agentLogger.isDebugEnabled())
		{
			for (AgentEventData transientEvent : events)
			{
				final ITransientOperationResult[] eventData =
					((TransientEvent) transientEvent).getData();
				if (null != eventData)
				{
					for (ITransientOperationResult transientOperationResult : eventData)
					{
						agentLogger.debug(strings[2] + transientOperationResult + "");
					}
				}
				else
				{
					agentLogger.debug(strings[5]);
				}
			}
		}

        //STEP 1 - Create request object
        ControllerRequest controllerRequest =
            ControllerClientProvider.get().createRequest(configChannel.getControllerHost(),
                configChannel.getControllerPort(), configChannel
                    .getMachineID(), agentLogger);

        //STEP 2 - Set skew offset information
        SkewInfo skewInfo = skewProvider.get();
        long ts = Clock.now();
        if (skewInfo.enabled)
        {
            if (skewInfo.ahead)
            {
                ts += skewInfo.offset;
            }
            else
            {
                ts -= skewInfo.offset;
            }
        }
        controllerRequest.setTimestamp(TimeUtil.formatTime(ts));
        controllerRequest.setNodeId(String.valueOf(configChannel.getNodeID()));

        //STEP3 - Set node id and timestamp on each event before sending
        for (TransientEventData transientEventData : events)
        {
            transientEventData.setNodeId(configChannel.getNodeID());
            transientEventData.setTimestamp(ts);
        }

        //STEP 4 - Set events on the request object
        controllerRequest.setEvents(events);

        //STEP 5 - Send request to controller
        ResponseStatus status = controllerRequest.sendRequest();
        if (status.hasError())
        {
            agentLogger.warn(strings[4] + status.getMessage());
        }

        try
        {
            ControllerRequest response = ControllerClientProvider.get().execute(status, agentLogger);
            if(response.isChanged()) {
                RequestChangeLogger.logRequestDiff(strings[0], controllerRequest, response);
            }

            if (!response.isSuccessful())
            {
                agentLogger.warn(
                    strings[3] +
                        response.getErrorMessage());
            }
        }
        catch (final ControllerException e)
        {
            agentLogger.warn(
                strings[1], e);
        }

        return ListUtil.emptyList();
    }

    private IConfigurationChannel configChannel;

    private static final String[] strings;

    // message texts are stored encoded and decoded when the class loads
    static
    {
        strings = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, len = chars.length; i<len; i++) {
            chars[i] ^= (i % 5 == 0) ? 117 : (i % 5 == 1) ? 27 : (i % 5 == 2) ? 51 : (i % 5 == 3) ? 25 : 10;
        }
        return new String(chars).intern();
    }
}
