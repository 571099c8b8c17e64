package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

/**
 * Whether the current thread raised an error past its rule's threshold; false at first.
 */
class RuleSuppressionTrackerLocal extends ThreadLocal<Boolean>
{
    protected Boolean initialValue()
    {
        return Boolean.FALSE;
    }
}
