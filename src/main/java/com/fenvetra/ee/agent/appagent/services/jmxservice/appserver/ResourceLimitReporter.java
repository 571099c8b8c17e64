package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ManagedObjectKey;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;

import java.util.Map;
import java.util.UUID;

class ResourceLimitReporter
{
    private final Map<ManagedObjectKey, AManagedObject> managedObjects;
    final AppServerMetricCollector owner;
    private static final String[] strings;
    static { strings = new String[]{decodeStrings("".toCharArray()), decodeStrings("".toCharArray())}; }

    public ResourceLimitReporter(AppServerMetricCollector owner, Map mos)
    {
        this.owner = owner;
        managedObjects = mos;
    }

    public void reportLimitViolations()
    {
        if (managedObjects.size() == 0) {
          return;
        }

        try {
            for (ManagedObjectKey type : managedObjects.keySet()) {
                String resourceType = type.getName();
                AManagedObject resource = managedObjects.get(type);
                if (resource.isLimitReached()) {
                    String message = resource.getLimitMessage(resourceType);
                    AgentEventData event = new AgentEventData(System.currentTimeMillis(), NotificationSeverity.ERROR, EventType.RESOURCE_POOL_LIMIT, null, message);


                    event.setGuid(UUID.randomUUID().toString());


                    TransactionMonitorService3.getInstance().getEventReporter().report(event);
                    if (AppServerMetricCollector.getLogger().isDebugEnabled())
          {
                        AppServerMetricCollector.getLogger().debug(
                                                           strings[0]+message);
          }

                }
            }
        }
        catch (Throwable e) {
            AppServerMetricCollector.getLogger().error(strings[1],e);
        }
    }

    // Decodes an obfuscated string literal.
    private static String decodeStrings(char[] xorChars) {
        int size = xorChars.length;
        char[] xorKeys = new char[]{'\002', 'f', 'g', '\022', 'u'};
        for (int i = 0; i < size; ++i)
                 xorChars[i] = (char)(xorChars[i] ^ xorKeys[i % 5]);
        return new String(xorChars).intern();
    }
}
