package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

public class EumDelegate
{
}
