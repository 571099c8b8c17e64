package com.fenvetra.ee.agent.debug.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

public class AgentDebugSnapshotEvent implements AgentDebugSerializable
{
    private final String eventType;
    private final Object data;
    private final String kind;
    private final String requestGuid;
    private final String snapshotGuid;
    private final Object businessTransaction;
    private final Object snapshotInfo;

    public AgentDebugSnapshotEvent(String eventType, Object data, String kind, String requestGuid, String snapshotGuid, Object businessTransaction, Object snapshotInfo)
    {
        this.eventType = eventType;
        this.data = data;
        this.kind = kind;
        this.requestGuid = requestGuid;
        this.snapshotGuid = snapshotGuid;
        this.businessTransaction = businessTransaction;
        this.snapshotInfo = snapshotInfo;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + eventType + ", " + data + ", " + kind + ", " + requestGuid + ", " + snapshotGuid + ", " + businessTransaction + ", " + snapshotInfo + "]";
    }
}
