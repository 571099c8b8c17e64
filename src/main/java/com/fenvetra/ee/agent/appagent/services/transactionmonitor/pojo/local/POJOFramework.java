package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local;

/** Which of the agent's local POJO definitions are enabled: all of them, or none. */
public enum POJOFramework {
    ALL, NONE;

    /** The framework ids this choice stands for. */
    public String getValue() {
        return name();
    }

    /** The choice of that name (any case), or null. */
    public static POJOFramework getEnumValue(String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        for (POJOFramework framework : values()) {
            if (framework.name().equalsIgnoreCase(trimmed)) {
                return framework;
            }
        }
        return null;
    }
}
