package com.fenvetra.ee.agent.appagent.kernel;

public interface AgentKernel2
{
}
