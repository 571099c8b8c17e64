package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** Accepts the methods whose names match. */
public class StringMatchPredicate extends FilterChainMiddle
{
    private final StringMatch nameMatch;

    public StringMatchPredicate(StringMatch nameMatch)
    {
        this.nameMatch = nameMatch;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        return nameMatch.matchString(mi.getName());
    }
}
