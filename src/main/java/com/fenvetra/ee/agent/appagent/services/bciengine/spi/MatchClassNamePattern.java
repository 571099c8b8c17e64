package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** A match point on the classes that a name selects, with a method filter. */
public class MatchClassNamePattern extends ClassMatchPoint
{
    public MatchClassNamePattern(StringMatch classNameMatch, InterceptionConfig methodFilter)
    {
        super(classNameMatch, methodFilter);
    }
}
