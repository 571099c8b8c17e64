package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts instances with the JVM's class histogram (what jmap -histo prints), through the
 * diagnostic command MBean.
 */
class JmapHistoInstanceCounter implements InstanceCounter {

    private static final String DIAGNOSTIC_COMMAND = "com.sun.management:type=DiagnosticCommand";
    private static final String CLASS_HISTOGRAM = "gcClassHistogram";

    public Map<String, Long> countInstances() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        Object histogram = server.invoke(new ObjectName(DIAGNOSTIC_COMMAND), CLASS_HISTOGRAM,
                new Object[]{new String[0]}, new String[]{String[].class.getName()});
        Map<String, Long> counts = new HashMap<String, Long>();
        for (String line : String.valueOf(histogram).split("\n")) {
            // "   1:         12345         678900  java.lang.String (java.base@17)"
            String[] fields = line.trim().split("\\s+");
            if (fields.length >= 4 && fields[0].endsWith(":")) {
                try {
                    counts.put(fields[3], Long.valueOf(fields[1]));
                } catch (NumberFormatException e) {
                    // not a histogram row
                }
            }
        }
        return counts;
    }
}
