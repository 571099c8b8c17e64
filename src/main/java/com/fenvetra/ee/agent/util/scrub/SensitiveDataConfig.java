package com.fenvetra.ee.agent.util.scrub;

public class SensitiveDataConfig {

    public enum Type {
        SYSTEM_PROPERTIES, ENVIRONMENT_VARIABLES
    }
}
