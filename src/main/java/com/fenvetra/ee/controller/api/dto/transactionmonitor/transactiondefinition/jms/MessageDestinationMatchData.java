package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class MessageDestinationMatchData {
    private MessageDestinationType destinationType;
    private StringMatch destinationNameData;

    public MessageDestinationType getDestinationType() {
        return this.destinationType;
    }

    public StringMatch getDestinationNameData() {
        return this.destinationNameData;
    }
}
