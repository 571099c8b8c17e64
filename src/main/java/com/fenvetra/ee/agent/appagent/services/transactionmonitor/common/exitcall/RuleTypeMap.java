package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

/**
 * Case numbers of the class match types: 1 the class itself, 2 an interface it implements,
 * 3 a class it extends, 4 an annotation it has.
 */
final class RuleTypeMap
{
    static final int[] matchTypeIndex = new int[POJOMatchType.values().length];

    static {
        matchTypeIndex[POJOMatchType.MATCHES_CLASS.ordinal()] = 1;
        matchTypeIndex[POJOMatchType.IMPLEMENTS_INTERFACE.ordinal()] = 2;
        matchTypeIndex[POJOMatchType.INHERITS_FROM_CLASS.ordinal()] = 3;
        matchTypeIndex[POJOMatchType.HAS_CLASS_ANNOTATION.ordinal()] = 4;
    }

    private RuleTypeMap()
    {
    }
}
