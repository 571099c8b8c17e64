package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * A reusable holder of what names a transaction; reset() clears it for its next use.
 */
public abstract class AbstractTransactionName extends PooledObject
{
}
