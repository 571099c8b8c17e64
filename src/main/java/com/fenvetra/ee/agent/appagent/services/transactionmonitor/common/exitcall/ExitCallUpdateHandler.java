package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public interface ExitCallUpdateHandler
{
}
