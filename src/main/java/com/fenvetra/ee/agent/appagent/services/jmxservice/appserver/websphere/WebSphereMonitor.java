package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeHolder;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricRuleManager;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricHandlerRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricRuleQuery;

/**
 * Collects the statistics of the MBeans a metric rule matches through the server's stats
 * collector: a rule of a known domain on that domain's servers, a wildcard rule on all servers.
 */
public class WebSphereMonitor
{
    private final MetricHandlerRegistry registry;

    private final JmxMetricRuleManager rules;

    private final Map<MBeanServer, WebSphereStatsCollector> collectors = new HashMap<MBeanServer, WebSphereStatsCollector>();

    public WebSphereMonitor(MetricHandlerRegistry registry, JmxMetricRuleManager rules)
    {
        this.registry = registry;
        this.rules = rules;
    }

    public void processQuery(MetricRuleQuery query) throws Exception
    {
        Set<MBeanServer> servers = rules.getServersByDomain().get(query.getObjectName().getDomain());
        if (servers != null)
        {
            process(query, servers);
        }
    }

    public void processWildcardQuery(MetricRuleQuery query) throws Exception
    {
        Set<MBeanServer> servers = new HashSet<MBeanServer>();
        for (Set<MBeanServer> domainServers : rules.getServersByDomain().values())
        {
            servers.addAll(domainServers);
        }
        process(query, servers);
    }

    private void process(MetricRuleQuery query, Set<MBeanServer> servers) throws Exception
    {
        for (MBeanServer server : servers)
        {
            WebSphereStatsCollector collector = collectors.get(server);
            if (collector == null)
            {
                collector = new WebSphereStatsCollector(server, registry);
                collectors.put(server, collector);
            }
            for (ObjectName name : server.queryNames(query.getObjectName(), query.getQuery()))
            {
                for (JmxAttributeHolder attribute : query.getAttributes())
                {
                    collector.dispatch(name, query, attribute);
                }
            }
        }
    }
}
