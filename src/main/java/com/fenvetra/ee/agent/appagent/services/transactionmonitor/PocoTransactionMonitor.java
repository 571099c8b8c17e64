package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class PocoTransactionMonitor
        extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoTransactionProcessor {
    public PocoTransactionMonitor(TransactionContext3 context) {
        super(context);
    }

    @Override
    protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.POCO;
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.POCO;
    }
}
