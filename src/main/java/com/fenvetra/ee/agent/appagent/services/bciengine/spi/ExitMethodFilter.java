package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** Accepts the exit-call methods whose names match. */
public class ExitMethodFilter extends FilterChainMiddle
{
    private final StringMatch nameMatch;

    public ExitMethodFilter(StringMatch nameMatch)
    {
        this.nameMatch = nameMatch;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        return nameMatch.matchString(mi.getName());
    }
}
