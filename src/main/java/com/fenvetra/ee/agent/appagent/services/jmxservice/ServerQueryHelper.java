package com.fenvetra.ee.agent.appagent.services.jmxservice;

import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.fenvetra.ee.controller.api.dto.jmx.MBean;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.util.string.StringUtil;

/**
 * Runs a query of the restricted domain on one server, under the server's security context: the
 * {@link JmxOperationService} sets the server, the server's administration MBean and the query
 * before each run; the result is the MBeans found.
 */
class ServerQueryHelper implements PrivilegedExceptionAction<Object>
{
    private final JmxOperationService service;

    MBeanServer server;

    ObjectName objectName;

    MBeanQuery query;

    ServerQueryHelper(JmxOperationService service, MBeanServer server)
    {
        this.service = service;
        this.server = server;
    }

    public Object run() throws Exception
    {
        boolean anyName = StringUtil.isEmpty(query.getMbeanPattern());
        ObjectName pattern = new ObjectName(query.getDomain() + ':' + (anyName ? "*" : query.getMbeanPattern()));
        List<MBean> beans = new ArrayList<MBean>();
        JmxOperationService.collectBeansOf(service, beans, null, query, anyName, pattern, server);
        return beans.toArray(new MBean[beans.size()]);
    }
}
