package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** The data an entry point interceptor keeps for one call of a method, from its begin to its end. */
public class PerMethodEntryData extends PooledObject
{
}
