package com.fenvetra.ee.agent.appagent.kernel.selfservice;

public class PendingEntry
{
}
