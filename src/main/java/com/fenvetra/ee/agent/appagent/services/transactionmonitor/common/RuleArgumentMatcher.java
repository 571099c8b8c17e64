package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Matches a method call whose argument at a given index has one of two values.
 */
public class RuleArgumentMatcher
{
    private final int argumentIndex;

    private final String firstValue;

    private final String secondValue;

    public RuleArgumentMatcher(int argumentIndex, String firstValue, String secondValue)
    {
        this.argumentIndex = argumentIndex;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public boolean matches(Object[] args)
    {
        if (args == null || argumentIndex < 0 || argumentIndex >= args.length || args[argumentIndex] == null) {
            return false;
        }
        String value = String.valueOf(args[argumentIndex]);
        return value.equals(firstValue) || value.equals(secondValue);
    }
}
