package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoTransactionProcessor;

/**
 * The discovery of the POJO entry points that custom activity configurations declare.
 */
public class DefaultDiscoveryResolver extends PojoTransactionProcessor
{
    public DefaultDiscoveryResolver(TransactionContext3 context)
    {
        super(context);
    }
}
