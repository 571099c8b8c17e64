package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

/** The case numbers of the POJO match types in the class-match switch of {@link EumRuleService}. */
class MatchTypeSwitchMap
{
    static final int[] ordinalToCase = new int[POJOMatchType.values().length];

    static
    {
        for (POJOMatchType type : POJOMatchType.values())
        {
            ordinalToCase[type.ordinal()] = type.ordinal() + 1;
        }
    }
}
