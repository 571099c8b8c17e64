package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class EntryClassMatcher extends com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher {
    private Object objectValue;
    private Object objectValue1;

    public EntryClassMatcher(Object objectValue, Object objectValue1) {
        this.objectValue = objectValue;
        this.objectValue1 = objectValue1;
    }

}
