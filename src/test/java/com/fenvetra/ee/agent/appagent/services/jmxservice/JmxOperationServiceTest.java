package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.jmx.Domains;
import com.fenvetra.ee.events.TransientEventData;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** MBean operations as the kernel's transient event reporter hands the controller's JMX events to the service. */
class JmxOperationServiceTest
{
    static TransientEventData event(String operation)
    {
        TransientEventData event = new TransientEventData();
        event.setOperation(operation);
        event.setOpId(7);
        event.setSessionId(3);
        event.setSessionType("JMX");
        return event;
    }

    @Test
    void answersDomainsRequestAndFailedRequestForTheSameOperation()
    {
        JmxOperationService service = new JmxOperationService(null);

        TransientEventData domains = service.processEvent(event("JMX_GET_DOMAINS"));
        assertEquals("JMX_GET_DOMAINS", domains.getOperation());
        assertEquals(7, domains.getOpId());
        assertEquals(3, domains.getSessionId());
        assertEquals(1, domains.getData().length);
        assertTrue(domains.getData()[0] instanceof Domains);

        TransientEventData failed = service.processEvent(event("NO_SUCH_OPERATION"));
        assertEquals(7, failed.getOpId());
        assertEquals(0, failed.getData().length);
    }

    public interface ProbeMBean
    {
        int getValue();
    }

    @Test
    void locatesEachDomainOnTheServersHoldingIt() throws Exception
    {
        MBeanServer other = MBeanServerFactory.createMBeanServer();
        try
        {
            other.registerMBean(new StandardMBean((ProbeMBean) () -> 1, ProbeMBean.class), new ObjectName("test.located:type=Probe"));
            Map<String, Set<MBeanServer>> byDomain = new MBeanServerLocator(new LoggerAdapter(Logger.getLogger("test")), null).getServersByDomain();

            assertEquals(Set.of(other), byDomain.get("test.located"));
            assertTrue(byDomain.get("java.lang").contains(ManagementFactory.getPlatformMBeanServer()));
            assertTrue(byDomain.get("JMImplementation").containsAll(Set.of(other, ManagementFactory.getPlatformMBeanServer())));
        }
        finally
        {
            MBeanServerFactory.releaseMBeanServer(other);
        }
    }
}
