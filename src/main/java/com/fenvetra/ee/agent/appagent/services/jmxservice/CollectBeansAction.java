package com.fenvetra.ee.agent.appagent.services.jmxservice;

import java.security.PrivilegedExceptionAction;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.fenvetra.ee.controller.api.dto.jmx.MBean;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;

/**
 * One MBean query of the {@link JmxOperationService}, handed to a helper of the server's own class
 * loaders to run under the server's security context; true when enough MBeans were collected.
 */
class CollectBeansAction implements PrivilegedExceptionAction<Object>
{
    private final JmxOperationService service;

    private final List<MBean> beans;

    private final QueryExp exp;

    private final MBeanQuery query;

    private final boolean forceSearch;

    private final ObjectName objectName;

    private final MBeanServer server;

    CollectBeansAction(JmxOperationService service, List<MBean> beans, QueryExp exp, MBeanQuery query,
                       boolean forceSearch, ObjectName objectName, MBeanServer server)
    {
        this.service = service;
        this.beans = beans;
        this.exp = exp;
        this.query = query;
        this.forceSearch = forceSearch;
        this.objectName = objectName;
        this.server = server;
    }

    public Object run()
    {
        return Boolean.valueOf(JmxOperationService.collectBeansOf(service, beans, exp, query, forceSearch, objectName, server));
    }
}
