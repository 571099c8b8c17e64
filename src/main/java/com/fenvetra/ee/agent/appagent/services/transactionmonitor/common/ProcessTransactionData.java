package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;

/** The data of a request made in another process, kept as an entry of the snapshot's call chain. */
public class ProcessTransactionData extends CallChainElement
{
    public ProcessTransactionData()
    {
        super((String) null, (String) null);
    }
}
