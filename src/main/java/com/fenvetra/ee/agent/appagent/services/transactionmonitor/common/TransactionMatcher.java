package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

public interface TransactionMatcher
{
    boolean matches(TransactionContext context, IMatchPointRule rule, String name, boolean flag);
}
