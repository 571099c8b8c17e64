package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import java.lang.management.ManagementFactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Nothing creates the JMX runbook (JmxOperationRunbook), and its operand names are empty strings:
 * what runs of a runbook's JMX action is the attribute updater, on the platform MBean server.
 */
class JmxAttributeUpdaterTest
{
    public interface GaugeMBean
    {
        int getSize();
        void setSize(int size);
        long getTotal();
        void setTotal(long total);
        String getLabel();
        String describe(String prefix);
    }

    public static class Gauge implements GaugeMBean
    {
        int size = 5;
        long total = 100;
        public int getSize() { return size; }
        public void setSize(int size) { this.size = size; }
        public long getTotal() { return total; }
        public void setTotal(long total) { this.total = total; }
        public String getLabel() { return "gauge"; }
        public String describe(String prefix) { return prefix + size; }
    }

    static final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    static ObjectName name;
    static final Gauge gauge = new Gauge();

    @BeforeAll
    static void register() throws Exception
    {
        name = new ObjectName("test.updater:type=Gauge");
        server.registerMBean(gauge, name);
    }

    @AfterAll
    static void unregister() throws Exception
    {
        server.unregisterMBean(name);
    }

    @Test
    void changesNumericAttributesWithinBoundsAndInvokesOperations()
    {
        JmxAttributeUpdater updater = new JmxAttributeUpdater();
        assertTrue(updater.addAttribute(server, name, "Size", 10, 3).isSucceeded());
        assertEquals(8, gauge.size);
        assertFalse(updater.addAttribute(server, name, "Size", 10, 3).isSucceeded());
        assertEquals(8, gauge.size);

        assertTrue(updater.subtractAttribute(server, name, "Total", 0L, 40L).isSucceeded());
        assertEquals(60, gauge.total);
        assertFalse(updater.subtractAttribute(server, name, "Total", 0L, 61L).isSucceeded());
        assertEquals(60, gauge.total);

        assertTrue(updater.writeValue(server, name, "Size", 2).isSucceeded());
        assertEquals(2, gauge.size);
        OperationResult invoked = updater.invokeAction(server, name, "describe", new Object[] {"n="}, new String[] {String.class.getName()});
        assertTrue(invoked.isSucceeded());
        assertEquals("n=2", invoked.getResult());
    }

    @Test
    void failsOnNonNumericAttributeAndUnknownMBean() throws Exception
    {
        JmxAttributeUpdater updater = new JmxAttributeUpdater();
        assertFalse(updater.addAttribute(server, name, "Label", 10, 1).isSucceeded());
        OperationResult missing = updater.writeValue(server, new ObjectName("test.updater:type=None"), "Size", 1);
        assertFalse(missing.isSucceeded());
        assertFalse(updater.invokeAction(server, name, "nothing", new Object[0], new String[0]).isSucceeded());
    }
}
