package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** A match point on the classes that a name selects, with a method filter. */
public class MatchClassName extends ClassMatchPoint
{
    public MatchClassName(String className, InterceptionConfig methodFilter)
    {
        super(className, methodFilter);
    }
}
