package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class MessagePropertyMatchData {
    private PropertyMatchType matchType;
    private String name;
    private JMSPropertyType type;
    private StringMatch value;

    public PropertyMatchType getMatchType() {
        return this.matchType;
    }

    public String getName() {
        return this.name;
    }

    public JMSPropertyType getType() {
        return this.type;
    }

    public StringMatch getValue() {
        return this.value;
    }
}
