package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class MessageContentMatchData {
    private MessageType messageMatchType;
    private StringMatch textMessageMatchData;
    private MessagePropertyMatchData[] mapMessageMatchData;

    public MessageType getMessageMatchType() {
        return this.messageMatchType;
    }

    public StringMatch getTextMessageMatchData() {
        return this.textMessageMatchData;
    }

    public MessagePropertyMatchData[] getMapMessageMatchData() {
        return this.mapMessageMatchData;
    }
}
