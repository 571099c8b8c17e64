package com.fenvetra.protocol;

import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ExitPointDefinitions {
    // the tree holds no built-in definition: both sets are empty
    private static List<Map<String,List<CustomExitPointDefinition>>> fallbackDefinitions = Collections.emptyList();
    private static List<Map<String,List<CustomExitPointDefinition>>> primaryDefinitions = Collections.emptyList();

    public static List<Map<String,List<CustomExitPointDefinition>>> getFallbackDefinitions() {
        return fallbackDefinitions;
    }

    public static List<Map<String,List<CustomExitPointDefinition>>> getPrimaryDefinitions() {
        return primaryDefinitions;
    }

}
