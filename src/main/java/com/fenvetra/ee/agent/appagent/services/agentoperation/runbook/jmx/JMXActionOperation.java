package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

/**
 * The operations of the JMX runbook on an MBean attribute or action.
 */
public enum JMXActionOperation
{
    ADD, SUBTRACT, SET, INVOKE;

    /** The name an operation has in the operands of an agent operation. */
    public String getName()
    {
        return name().toLowerCase();
    }
}
