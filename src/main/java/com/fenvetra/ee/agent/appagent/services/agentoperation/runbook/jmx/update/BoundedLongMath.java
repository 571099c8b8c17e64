package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/**
 * Adds to and subtracts from a long attribute within a bound, failing the result when the bound
 * would be passed or the value would wrap around.
 */
public class BoundedLongMath implements ActionExecutor
{
    public static Long addBounded(Long originalValue, Long value, Long upperBound, OperationResult o)
    {
        long original = originalValue.longValue();
        long result = original + value.longValue();
        if (result > upperBound.longValue())
        {
            o.setSucceeded(false);
            o.setMessage(String.format("%d is above the bound %d", result, upperBound));
            return null;
        }
        if (result < original)
        {
            o.setSucceeded(false);
            o.setMessage(String.format("%d wrapped around to %d", original, result));
            return null;
        }
        return Long.valueOf(result);
    }

    public static Long subtractBounded(Long originalValue, Long value, Long lowerBound, OperationResult o)
    {
        long original = originalValue.longValue();
        long result = original - value.longValue();
        if (result < lowerBound.longValue())
        {
            o.setSucceeded(false);
            o.setMessage(String.format("%d is below the bound %d", result, lowerBound));
            return null;
        }
        if (result > original)
        {
            o.setSucceeded(false);
            o.setMessage(String.format("%d wrapped around to %d", original, result));
            return null;
        }
        return Long.valueOf(result);
    }
}
