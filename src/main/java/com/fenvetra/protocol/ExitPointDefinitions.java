package com.fenvetra.protocol;

public class ExitPointDefinitions {
    private static List<Map<String,List<CustomExitPointDefinition>>> fallbackDefinitions;
    private static List<Map<String,List<CustomExitPointDefinition>>> primaryDefinitions;

    public static List<Map<String,List<CustomExitPointDefinition>>> getFallbackDefinitions() {
        return fallbackDefinitions;
    }

    public static List<Map<String,List<CustomExitPointDefinition>>> getPrimaryDefinitions() {
        return primaryDefinitions;
    }

}
