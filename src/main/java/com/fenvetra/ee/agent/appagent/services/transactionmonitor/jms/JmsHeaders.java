package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;

import java.util.Map;

/** A message's headers as the agent reads them: its destination (type, display name, name) and the raw values. */
public class JmsHeaders {
    /** No headers could be read. */
    public static final JmsHeaders NONE = new JmsHeaders();

    private MessageDestinationType destinationType;
    private String displayName;
    private String destinationName;
    private Map<String, Object> values;

    public JmsHeaders setDestination(MessageDestinationType type, String displayName, String name) {
        if (this == NONE) {
            return NONE;
        }
        this.destinationType = type;
        this.displayName = displayName;
        this.destinationName = name;
        return this;
    }

    public MessageDestinationType getDestinationType() {
        return destinationType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    /** The header values read, or null until they are loaded. */
    public Map<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }

    public void clear() {
        destinationType = null;
        displayName = null;
        destinationName = null;
        values = null;
    }
}
