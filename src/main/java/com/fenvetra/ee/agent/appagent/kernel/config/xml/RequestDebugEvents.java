package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.ConfigurationNotificationPayload;
import com.fenvetra.ee.agent.debug.nonboot.events.AgentDebugConfigEvent;

/**
 * Tells the agent debugger's config channel listeners of a request the config channel sent to the
 * controller, or of the controller's answer.
 */
class RequestDebugEvents
{
    static void sendRequestEvent(Object request, String eventType)
    {
        AgentDebugEventSender.getInstance().onEvent(
                new AgentDebugConfigEvent(eventType, new ConfigurationNotificationPayload(String.valueOf(request))));
    }
}
