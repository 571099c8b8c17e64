package com.fenvetra.ee.agent.commonservices;

public class AgentCommonService
{
    // generated-members
    public void stop()
    {
        // GEN-TODO
    }
}
