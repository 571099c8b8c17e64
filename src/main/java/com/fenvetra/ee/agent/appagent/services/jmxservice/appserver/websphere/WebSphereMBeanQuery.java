package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import com.fenvetra.ee.controller.api.dto.jmx.MBean;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.string.StringUtil;

/**
 * Answers a query of the restricted domain on the application server: the names of the MBeans of
 * the JVM's MBean servers that the query's domain and pattern match.
 */
public class WebSphereMBeanQuery
{
    private final AgentLogger logger;

    public WebSphereMBeanQuery(AgentLogger logger)
    {
        this.logger = logger;
    }

    public MBean[] queryBeans(MBeanQuery query) throws Exception
    {
        String pattern = StringUtil.isEmpty(query.getMbeanPattern()) ? "*" : query.getMbeanPattern();
        ObjectName name = new ObjectName(query.getDomain() + ':' + pattern);
        List<MBeanServer> servers = new ArrayList<MBeanServer>(MBeanServerFactory.findMBeanServer(null));
        if (servers.isEmpty())
        {
            servers.add(ManagementFactory.getPlatformMBeanServer());
        }
        List<MBean> beans = new ArrayList<MBean>();
        for (MBeanServer server : servers)
        {
            for (ObjectName found : server.queryNames(name, null))
            {
                MBean bean = new MBean();
                bean.setObjectName(found.getCanonicalName());
                beans.add(bean);
            }
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(name + " " + beans.size());
        }
        return beans.toArray(new MBean[beans.size()]);
    }
}
