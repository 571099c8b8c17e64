package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/** Builds method filters from string matches on the method name. */
public class MethodMatchConfigs
{
    public static InterceptionConfig fromStringMatch(StringMatch nameMatch)
    {
        return new MethodNameMatch(nameMatch);
    }
}
