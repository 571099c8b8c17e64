package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/**
 * The boxed numeric types an attribute change works on.
 */
public enum BoxedPrimitiveType
{
    shortType(Short.class), integerType(Integer.class), longType(Long.class);

    private final Class<?> type;

    BoxedPrimitiveType(Class<?> type)
    {
        this.type = type;
    }

    Class<?> getType()
    {
        return type;
    }
}
