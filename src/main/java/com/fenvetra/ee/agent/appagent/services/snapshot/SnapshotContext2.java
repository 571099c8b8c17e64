package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.constants.CallType;

/**
 * What the transaction monitors see of the snapshot service: they register the classes (and methods) whose calls
 * the snapshots show as calls of a given type.
 */
public interface SnapshotContext2 {

    void register(String className, CallType callType, String methodName);

    default void registerEntryPoint(String className, CallType callType, String methodName) {
        register(className, callType, methodName);
    }

    default void registerCallType(String className, CallType callType, String methodName) {
        register(className, callType, methodName);
    }

    default void registerExitCall(String className, CallType callType, String methodName) {
        register(className, callType, methodName);
    }

    default void track(String className, CallType callType, String methodName) {
        register(className, callType, methodName);
    }
}
