package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

/**
 * Whether the current thread is inside the agent's error handling; false at first.
 */
class ReentrantCheckLocal extends ThreadLocal<Boolean>
{
    protected Boolean initialValue()
    {
        return Boolean.FALSE;
    }
}
