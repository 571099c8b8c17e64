package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextStore;

public interface TransactionApi {

    AsyncTransaction continueTransaction(AsyncTransaction value);
    boolean endContinuingTransactionAndRemoveCurrentThread();
    ContextStore getContextStore();
    boolean removeCurrentThreadFromTransaction(Throwable value);
}
