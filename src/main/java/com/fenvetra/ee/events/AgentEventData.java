package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.EntityDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An event the agent reports to the controller. */
public class AgentEventData {
    protected long timestamp;
    private final NotificationSeverity severity;
    private final EventType eventType;
    private final Map<?, ?> details;
    private String summary;
    private String subType;
    private String guid;
    private EntityDefinition triggeredEntity;
    private final List<Long> errorIds = new ArrayList<Long>();
    private final Map<String, String> eventDetails = new LinkedHashMap<String, String>();

    public AgentEventData(long timestamp, NotificationSeverity severity, EventType eventType, Map<?, ?> details, String summary) {
        this.timestamp = timestamp;
        this.severity = severity;
        this.eventType = eventType;
        this.details = details;
        this.summary = summary;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTriggeredEntity(EntityDefinition triggeredEntity) {
        this.triggeredEntity = triggeredEntity;
    }

    public List<Long> getErrorIds() {
        return errorIds;
    }

    public void addErrorID(long errorId) {
        errorIds.add(Long.valueOf(errorId));
    }

    public void addEventDetail(String key, String value) {
        eventDetails.put(key, value);
    }
}
