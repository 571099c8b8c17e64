package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** A match point on a class and the methods whose names match. */
public class MethodMatchCondition extends ClassMatchPoint
{
    public MethodMatchCondition(String className, StringMatch methodNameMatch)
    {
        super(className, methodNameMatch);
    }
}
