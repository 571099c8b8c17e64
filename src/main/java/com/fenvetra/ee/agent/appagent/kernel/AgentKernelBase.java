package com.fenvetra.ee.agent.appagent.kernel;

public abstract class AgentKernelBase
{
}
