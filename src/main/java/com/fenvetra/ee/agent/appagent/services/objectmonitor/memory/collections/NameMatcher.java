package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * Takes the methods whose name matches.
 */
public class NameMatcher extends InterceptionConfig {

    private final StringMatch nameMatch;

    public NameMatcher(StringMatch nameMatch) {
        this.nameMatch = nameMatch;
    }

    public boolean isInstrumentable(MethodInfo mi) {
        return nameMatch.matchString(mi.getName());
    }
}
