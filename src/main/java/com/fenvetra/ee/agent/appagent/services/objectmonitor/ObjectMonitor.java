package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryRecord;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryReferenceInfo;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;

/**
 * The objects the object monitor keeps: tracked objects by id, sampled objects and their ids.
 */
public interface ObjectMonitor {

    MemoryRecord findRecord(long id);

    boolean containsObject(long id);

    MemoryReferenceInfo getReferenceInfo(long id);

    Long getIdForObject(Object object);

    Long getIdForClassName(String className);

    boolean addTrackedObject(Object object, int identityHashCode, ApplicationDiagnosticDataType dataType);
}
