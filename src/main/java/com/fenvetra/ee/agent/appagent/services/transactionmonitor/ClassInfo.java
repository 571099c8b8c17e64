package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ClassInfo {
    private boolean classDescriptor;
    private Object objectValue;
    private Object objectValue1;
    private Object objectValue2;
    private Object objectValue3;
    private Object objectValue4;
    private Object objectValue5;

    public ClassInfo(Object objectValue, Object objectValue1, Object objectValue2, Object objectValue3, Object objectValue4, Object objectValue5) {
        this.objectValue = objectValue;
        this.objectValue1 = objectValue1;
        this.objectValue2 = objectValue2;
        this.objectValue3 = objectValue3;
        this.objectValue4 = objectValue4;
        this.objectValue5 = objectValue5;
    }

    public boolean getClassDescriptor() {
        return this.classDescriptor;
    }

}
