package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** Accepts the methods whose names match. */
public class NameMatcher extends InterceptionConfig
{
    private final StringMatch nameMatch;
    private final String name;

    public NameMatcher(StringMatch nameMatch)
    {
        this.nameMatch = nameMatch;
        this.name = null;
    }

    public NameMatcher(String name)
    {
        this.nameMatch = null;
        this.name = name;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        return nameMatch != null ? nameMatch.matchString(mi.getName()) : name.equals(mi.getName());
    }
}
