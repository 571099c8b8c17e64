package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.CallType;

public class CallFrame {
    private CallType callType;
    private String className;
    private String methodName;
    private static final String[] decodedLabels;

    public CallFrame(StackTraceElement element) {
        this.className = element.getClassName();
        this.methodName = element.getMethodName();
    }

    public CallType getCallType() {
        return this.callType;
    }

    public String getClassName() {
        return this.className;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        CallFrame callFrame = (CallFrame)object;
        if (this.callType != callFrame.callType) {
            return false;
        }
        if (this.className != null ? !this.className.equals(callFrame.className) : callFrame.className != null) {
            return false;
        }
        return this.methodName != null ? this.methodName.equals(callFrame.methodName) : callFrame.methodName == null;
    }

    @Override
    public int hashCode() {
        int result = this.callType != null ? this.callType.hashCode() : 0;
        result = 31 * result + (this.className != null ? this.className.hashCode() : 0);
        result = 31 * result + (this.methodName != null ? this.methodName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return decodedLabels[0] + this.callType + decodedLabels[2] + this.className + '\'' + decodedLabels[1] + this.methodName + '\'' + '}';
    }

    // Decodes the toString labels with a five-value repeating XOR key.
    static {
        char[] buf = "".toCharArray();
        int count = buf.length;
        int i = 0;
        while (i < count) {
            char c = buf[i];
            buf[i] = (char)(c ^ (i % 5 == 1 ? 66 : (i % 5 == 3 ? 12 : (i % 5 == 2 ? 57 : (i % 5 == 0 ? 79 : 68)))));
            ++i;
        }
        String first = new String(buf).intern();
        char[] buf2 = "".toCharArray();
        int count2 = buf2.length;
        int i2 = 0;
        while (i2 < count2) {
            char c = buf2[i2];
            buf2[i2] = (char)(c ^ (i2 % 5 == 1 ? 66 : (i2 % 5 == 3 ? 12 : (i2 % 5 == 2 ? 57 : (i2 % 5 == 0 ? 79 : 68)))));
            ++i2;
        }
        String second = new String(buf2).intern();
        char[] buf3 = "".toCharArray();
        int count3 = buf3.length;
        int i3 = 0;
        while (i3 < count3) {
            char c = buf3[i3];
            buf3[i3] = (char)(c ^ (i3 % 5 == 1 ? 66 : (i3 % 5 == 3 ? 12 : (i3 % 5 == 2 ? 57 : (i3 % 5 == 0 ? 79 : 68)))));
            ++i3;
        }
        decodedLabels = new String[]{first, second, new String(buf3).intern()};
    }
}
