package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciInstrumentationConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExitCallRequest;
import com.fenvetra.ee.controller.api.constants.CallType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The classes whose calls the snapshot's call graph shows as exit calls, by class name, with the type of call.
 */
class ExitCallRegistry {

    private final BciInstrumentationConfig instrumentationConfig;
    private final Map<String, String> agentProperties;
    private final Map<String, CallRecord> records = new ConcurrentHashMap<String, CallRecord>();

    ExitCallRegistry(BciInstrumentationConfig instrumentationConfig, Map<String, String> agentProperties) {
        this.instrumentationConfig = instrumentationConfig;
        this.agentProperties = agentProperties;
    }

    CallRecord getCallRecord(String className) {
        return className == null ? null : records.get(className);
    }

    void register(ExitCallRequest key, CallType type) {
        records.put(key.getName(), new CallRecord(type, key.getName()));
    }

    boolean isRegistered(String className) {
        return records.containsKey(className);
    }

    void registerAlias(String className, CallType type, String displayName) {
        records.put(className, new CallRecord(type, displayName));
    }
}
