package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPointInterceptor;
import java.util.Map;

/** Display names of exit calls. */
public final class DisplayNameUtil {

    private DisplayNameUtil() {
    }

    /**
     * The values of the identifying properties, joined by dashes; without properties, the display
     * name of the custom exit point.
     */
    public static String buildDisplayName(Map<String, String> identifyingProperties, CustomExitPointInterceptor exitPoint) {
        if (identifyingProperties == null || identifyingProperties.isEmpty()) {
            return exitPoint.getDisplayName();
        }
        StringBuilder b = new StringBuilder();
        for (String value : identifyingProperties.values()) {
            if (b.length() > 0) {
                b.append(" - ");
            }
            b.append(value);
        }
        return b.toString();
    }
}
