package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** A match point on the classes whose names match, with a method condition. */
public class ClassPatternCondition extends ClassMatchPoint
{
    public ClassPatternCondition(StringMatch classNameMatch, InterceptionConfig methodCondition)
    {
        super(classNameMatch, methodCondition);
    }
}
