package com.fenvetra.ee.agent.util.scrub;

/** Where sensitive data is scrubbed. */
public class SensitiveDataConfig {

    public enum Type {
        SYSTEM_PROPERTIES, ENVIRONMENT_VARIABLES
    }
}
