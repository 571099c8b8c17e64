package com.fenvetra.ee.agent.util;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The JVM's arguments, system properties and environment. */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static String[] getJvmArguments() {
        List<String> args = ManagementFactory.getRuntimeMXBean().getInputArguments();
        return args.toArray(new String[args.size()]);
    }

    /** A copy of the system properties. */
    public static Map<String, String> getSystemProperties() {
        Map<String, String> map = new HashMap<String, String>();
        Properties p = System.getProperties();
        for (String name : p.stringPropertyNames()) {
            map.put(name, p.getProperty(name));
        }
        return map;
    }

    public static Map<String, String> getEnvironmentVariables() {
        return System.getenv();
    }
}
