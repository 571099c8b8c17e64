package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/**
 * Adds to and subtracts from a short attribute within a bound, failing the result when the bound
 * or the type's range would be passed.
 */
public class BoundedShortMath implements ActionExecutor
{
    public static Short addBounded(Short originalValue, Short value, Short upperBound, OperationResult o)
    {
        int result = originalValue.shortValue() + value.shortValue();
        if (result > upperBound.shortValue() || result > Short.MAX_VALUE)
        {
            o.setSucceeded(false);
            o.setMessage(String.format("%d is above the bound %d", result, upperBound));
            return null;
        }
        return Short.valueOf((short) result);
    }

    public static Short subtractBounded(Short originalValue, Short value, Short lowerBound, OperationResult o)
    {
        int result = originalValue.shortValue() - value.shortValue();
        if (result < lowerBound.shortValue() || result < Short.MIN_VALUE)
        {
            o.setSucceeded(false);
            o.setMessage(String.format("%d is below the bound %d", result, lowerBound));
            return null;
        }
        return Short.valueOf((short) result);
    }
}
