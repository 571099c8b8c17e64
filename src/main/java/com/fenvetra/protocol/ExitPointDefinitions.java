package com.fenvetra.protocol;

import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;
import java.util.List;
import java.util.Map;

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
