package com.fenvetra.ee.agent.commonservices;

public class AgentCommonService
{
    public void stop()
    {
    }
}
