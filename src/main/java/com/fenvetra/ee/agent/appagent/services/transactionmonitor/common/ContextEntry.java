package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ContextEntry
{
    // generated-members
    public static final ContextEntry EMPTY = null;
}
