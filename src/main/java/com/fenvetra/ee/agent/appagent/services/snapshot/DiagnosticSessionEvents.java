package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.KernelServices;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.EntityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.events.DiagnosticSessionEventData;
import com.fenvetra.ee.util.EnumUtil;

public class DiagnosticSessionEvents
{
  public static void sendSlowSessionEvent(KernelServices eventManager, long triggereingBTId, PolicyState policyState, String diagSessionName, long nowMillis, String guid)
  {
    DiagnosticSessionEventData event = new DiagnosticSessionEventData(nowMillis, 
      NotificationSeverity.WARN, 
      EventType.DIAGNOSTIC_SESSION, 
      diagSessionName, new long[] { triggereingBTId }, 
      nowMillis + policyState.getDurationMinutes() * 60 * 1000, 
      guid, 
      EnumUtil.mapOf(SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION, SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION), 
      new EntityDefinition(EntityType.APPLICATION_COMPONENT_NODE, 
      TransactionMonitorService3.getNodeId()));
    eventManager.getEventService().publishEvent(event);
  }

  public static void sendErrorSessionEvent(KernelServices eventManager, long triggereingBTId, PolicyState policyState, String diagSessionName, long nowMillis, String guid)
  {
    DiagnosticSessionEventData event = new DiagnosticSessionEventData(nowMillis, 
      NotificationSeverity.WARN, 
      EventType.DIAGNOSTIC_SESSION, 
      diagSessionName, new long[] { triggereingBTId }, 
      nowMillis + policyState.getDurationMinutes() * 60 * 1000, 
      guid, 
      EnumUtil.mapOf(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION, SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION), 
      new EntityDefinition(EntityType.APPLICATION_COMPONENT_NODE, 
      TransactionMonitorService3.getNodeId()));
    eventManager.getEventService().publishEvent(event);
  }
}
