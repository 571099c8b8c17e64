package com.fenvetra.ee.agent.util;

import java.util.HashMap;
import java.util.Map;

/** The details of the agent's JVM that its status events carry. */
public final class AgentDetailsProvider {

    private static final String[] PROPERTIES = {"java.version", "java.vendor", "java.vm.name", "os.name", "os.arch", "os.version"};

    private AgentDetailsProvider() {
    }

    public static Map<String, String> getDetails() {
        Map<String, String> details = new HashMap<String, String>();
        for (String name : PROPERTIES) {
            String value = System.getProperty(name);
            if (value != null) {
                details.put(name, value);
            }
        }
        return details;
    }
}
