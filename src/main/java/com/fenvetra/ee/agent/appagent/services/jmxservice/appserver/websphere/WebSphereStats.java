package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeHolder;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricHandlerRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricRuleQuery;

/**
 * Collects the statistics of the wildcard-domain rules, grouped by the MBean type they name, from
 * the MBeans of that type on the JVM's MBean servers.
 */
public class WebSphereStats
{
    private final MetricHandlerRegistry registry;

    private final Map<MBeanServer, WebSphereStatsCollector> collectors = new HashMap<MBeanServer, WebSphereStatsCollector>();

    public WebSphereStats(MetricHandlerRegistry registry)
    {
        this.registry = registry;
    }

    /** Collects what it can; an MBean whose statistics can't be read is skipped until the next update. */
    public void update(Map<String, List<MetricRuleQuery>> rulesByType)
    {
        List<MBeanServer> servers = new ArrayList<MBeanServer>(MBeanServerFactory.findMBeanServer(null));
        if (servers.isEmpty())
        {
            servers.add(ManagementFactory.getPlatformMBeanServer());
        }
        for (Map.Entry<String, List<MetricRuleQuery>> entry : rulesByType.entrySet())
        {
            if (entry.getKey() == null)
            {
                continue;
            }
            ObjectName pattern;
            try
            {
                pattern = new ObjectName("*:type=" + entry.getKey() + ",*");
            }
            catch (MalformedObjectNameException e)
            {
                continue;
            }
            for (MBeanServer server : servers)
            {
                WebSphereStatsCollector collector = collectors.get(server);
                if (collector == null)
                {
                    collector = new WebSphereStatsCollector(server, registry);
                    collectors.put(server, collector);
                }
                for (ObjectName name : server.queryNames(pattern, null))
                {
                    for (MetricRuleQuery query : entry.getValue())
                    {
                        for (JmxAttributeHolder attribute : query.getAttributes())
                        {
                            try
                            {
                                collector.dispatch(name, query, attribute);
                            }
                            catch (Exception e)
                            {
                                // not readable now: skipped
                            }
                        }
                    }
                }
            }
        }
    }
}
