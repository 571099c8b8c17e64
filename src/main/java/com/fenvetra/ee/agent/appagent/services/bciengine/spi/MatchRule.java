package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** A class rule that a service keeps in its own set. */
public class MatchRule extends ClassMatchRule
{
    public MatchRule(StringMatch nameMatch)
    {
        super(nameMatch);
    }
}
