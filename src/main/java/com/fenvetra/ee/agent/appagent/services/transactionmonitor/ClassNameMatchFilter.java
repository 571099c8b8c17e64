package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class ClassNameMatchFilter {
    private Object objectValue;
    private StringMatch stringMatch;

    public ClassNameMatchFilter(Object objectValue, StringMatch stringMatch) {
        this.objectValue = objectValue;
        this.stringMatch = stringMatch;
    }

}
