package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentConfigContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class ServletEntryPointTracker extends AbstractTransactionDiscovery {
    private TransactionMatcher entryPointMatcher;

    private static final Logger log = Logger.getLogger("".intern());

    public ServletEntryPointTracker(TransactionContext3 context) {
        super(context);

        entryPointMatcher = new StrutsActionRuleMatcher();
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.STRUTS_ACTION;
    }

    @Override
    protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.STRUTS_ACTION;
    }

    @Override
    protected TransactionMatcher getMatcher() {
        return entryPointMatcher;
    }

    @Override
    protected boolean matchesEntryPoint(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext agentConfig) {
        return false;
    }

    public boolean isAsync() {
        return false;
    }
}
