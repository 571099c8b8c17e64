package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeHolder;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MetricRuleQuery;

import javax.management.ObjectName;
import java.security.PrivilegedExceptionAction;

/**
 * One metric collection of the WebSphere stats collector, handed to the server's dispatcher to run under its
 * security context; the collector sets the MBean, query and attribute before each dispatch.
 */
class CollectionTask implements PrivilegedExceptionAction<Object> {

    private final WebSphereStatsCollector collector;
    ObjectName objectName;
    MetricRuleQuery query;
    JmxAttributeHolder attribute;

    CollectionTask(WebSphereStatsCollector collector) {
        this.collector = collector;
    }

    public Object run() throws Exception {
        WebSphereStatsCollector.forwardCollect(collector, objectName, query, attribute);
        return null;
    }
}
