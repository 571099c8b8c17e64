package com.fenvetra.ee.agent.appagent.kernel.config.xml;

public class InitializedState
{
}
