package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.controller.api.dto.AppAgentOperation;

import java.util.Collection;

/**
 * Takes the controller's object operations and the objects that the object monitor's interceptors see.
 */
public interface OperationProcessor {

    Collection<AppAgentOperation> acceptOperations(Collection<AppAgentOperation> operations);

    void enable();

    void disable();

    Collection<AppAgentOperation> processOperations(Collection<AppAgentOperation> operations);

    void onMemoryEvent(Object memoryEvent);

    void trackObjectAllocation(Object instance, int size);

    void recordTrackedObject(Object trackedObject, int identityHashCode);

    void stopTracking(Collection<Long> ids);
}
