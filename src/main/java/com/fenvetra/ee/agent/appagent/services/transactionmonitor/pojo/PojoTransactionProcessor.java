package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class PojoTransactionProcessor extends AbstractTransactionDiscovery {
    private static final Logger log;
    private TransactionMatcher ruleSet;

    static {
        char[] arrc = "".toCharArray();
        for (int i = 0; i < arrc.length; ++i) {
            arrc[i] = (char)(arrc[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 54 : 123) : 30) : 88) : 46));
        }
        log = Logger.getLogger(new String(arrc).intern());
    }

    public PojoTransactionProcessor(TransactionContext3 transactionContext2) {
        super(transactionContext2);
        this.ruleSet = new PojoMatchPointEvaluator();
    }

    @Override
    protected boolean matchesEntryPoint(EntryPointContext transactionContext) {
        return false;
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.POJO;
    }

    @Override
    protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.POJO;
    }

    @Override
    protected TransactionMatcher getMatcher() {
        return this.ruleSet;
    }
}
