package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class MessageMatchRule implements IMatchPointRule {
    private boolean excluded;
    private boolean enabled;
    private StringMatch jmsCorrelationID;
    private MessageDestinationMatchData destination;
    private MessagePropertyMatchData[] messageProperties;
    private MessageContentMatchData messageContent;

    public boolean isExcluded() {
        return this.excluded;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public StringMatch getJmsCorrelationID() {
        return this.jmsCorrelationID;
    }

    public MessageDestinationMatchData getDestination() {
        return this.destination;
    }

    public MessagePropertyMatchData[] getMessageProperties() {
        return this.messageProperties;
    }

    public MessageContentMatchData getMessageContent() {
        return this.messageContent;
    }
}
