package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** Stands, on a thread, for the async transaction that the thread's work continues until that transaction is known. */
public class AsyncTransactionPlaceholder extends AsyncTransaction
{
}
