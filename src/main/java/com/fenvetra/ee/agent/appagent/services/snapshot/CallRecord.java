package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.constants.CallType;

/**
 * What the snapshot service knows of a class named in exit calls: the type of call it makes and the name it is
 * shown under.
 */
public class CallRecord {

    private final CallType type;
    private final String name;

    public CallRecord(CallType type, String name) {
        this.type = type;
        this.name = name;
    }

    /** The call type. */
    public CallType a() {
        return type;
    }

    /** The name shown for the call. */
    public String b() {
        return name;
    }
}
