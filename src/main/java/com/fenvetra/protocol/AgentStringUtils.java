package com.fenvetra.protocol;

public class AgentStringUtils {

    public static String extractId(String value) {
        return null;
    }

    public static String normalize(Object value) {
        return null;
    }

}
