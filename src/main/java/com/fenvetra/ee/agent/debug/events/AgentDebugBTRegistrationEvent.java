package com.fenvetra.ee.agent.debug.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

public class AgentDebugBTRegistrationEvent implements AgentDebugSerializable
{
    private final String eventType;
    private final Object attributes;
    private Object requestPayload;
    private Object applicationDiagnosticDatas;

    public AgentDebugBTRegistrationEvent(String eventType, Object attributes)
    {
        this.eventType = eventType;
        this.attributes = attributes;
    }

    public void setRequestPayload(Object requestPayload)
    {
        this.requestPayload = requestPayload;
    }

    public void setApplicationDiagnosticDatas(Object applicationDiagnosticDatas)
    {
        this.applicationDiagnosticDatas = applicationDiagnosticDatas;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + eventType + ", " + attributes + ", " + requestPayload + ", " + applicationDiagnosticDatas + "]";
    }
}
