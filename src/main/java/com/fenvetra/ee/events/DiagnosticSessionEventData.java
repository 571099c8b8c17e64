package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.EntityDefinition;

/** An event that starts a diagnostic session for some business transactions until endTime. */
public class DiagnosticSessionEventData extends AgentEventData {
    private final long[] businessTransactionIds;
    private final long endTime;

    public DiagnosticSessionEventData(long timestamp, NotificationSeverity severity, EventType eventType, String sessionName,
            long[] businessTransactionIds, long endTime, String guid, String subType, EntityDefinition triggeredEntity) {
        super(timestamp, severity, eventType, null, sessionName);
        setSubType(subType);
        this.businessTransactionIds = businessTransactionIds;
        this.endTime = endTime;
        setGuid(guid);
        setTriggeredEntity(triggeredEntity);
    }
}
