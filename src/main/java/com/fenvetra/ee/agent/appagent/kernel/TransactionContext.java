package com.fenvetra.ee.agent.appagent.kernel;

public class TransactionContext
{
}
