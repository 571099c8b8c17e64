package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.util.javaspecific.MatchState;

public interface MatchPointMatcher
{
    String getCustomName(TransactionContext context, IMatchPointRule rule, String name, MatchState state);
}
