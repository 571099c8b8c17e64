package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** What a transaction starts from (an invocation, a request, a message): the context its matchers and naming schemes read. */
public interface EntryPointContext extends TransactionContext
{
}
