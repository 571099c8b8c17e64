package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class HTTPParameterMatchData {
    private ParameterMatchType matchType;
    private StringMatch name;
    private StringMatch value;

    public ParameterMatchType getMatchType() {
        return this.matchType;
    }

    public StringMatch getName() {
        return this.name;
    }

    public StringMatch getValue() {
        return this.value;
    }
}
