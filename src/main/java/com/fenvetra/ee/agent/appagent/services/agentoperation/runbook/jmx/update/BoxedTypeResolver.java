package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/**
 * Finds the boxed numeric type of a class name; null for any other class.
 */
final class BoxedTypeResolver
{
    private BoxedTypeResolver()
    {
    }

    static BoxedPrimitiveType resolve(String canonicalName)
    {
        for (BoxedPrimitiveType type : BoxedPrimitiveType.values())
        {
            if (type.getType().getCanonicalName().equals(canonicalName))
            {
                return type;
            }
        }
        return null;
    }
}
