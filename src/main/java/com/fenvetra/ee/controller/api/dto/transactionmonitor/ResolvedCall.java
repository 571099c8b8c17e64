package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;

public class ResolvedCall {
    String displayName;
    String className;
    String methodName;
    CallType callType;
    boolean resolved;

    public CallType getCallType() {
        return this.callType;
    }
}
