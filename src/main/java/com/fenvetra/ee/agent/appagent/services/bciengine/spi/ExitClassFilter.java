package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** Accepts the methods of the exit-call classes whose (dotted) names match. */
public class ExitClassFilter extends FilterChainTail
{
    private final StringMatch classMatch;

    public ExitClassFilter(StringMatch classMatch)
    {
        this.classMatch = classMatch;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        return classMatch.matchString(mi.getClassName());
    }
}
