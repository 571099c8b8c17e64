package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.fenvetra.ee.util.javaspecific.AgentCallable;

/**
 * Queries one MBean server for the names a metric rule matches, on the scheduler, so that the
 * collector can give up on a query that takes too long.
 */
class MBeanQueryTask implements AgentCallable<Set<ObjectName>>
{
    private final MBeanNameQuerier querier;

    private final ObjectName name;

    private final QueryExp query;

    private final MBeanServer server;

    MBeanQueryTask(MBeanNameQuerier querier, ObjectName name, QueryExp query, MBeanServer server)
    {
        this.querier = querier;
        this.name = name;
        this.query = query;
        this.server = server;
    }

    public Set<ObjectName> call()
    {
        return querier.queryMBeanNames(name, query, server);
    }
}
