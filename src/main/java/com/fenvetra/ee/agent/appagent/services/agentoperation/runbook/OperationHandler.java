package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook;

import java.util.Map;

/**
 * Reads the named operands of an agent operation: an operand that is missing or blank counts as
 * not given.
 */
public class OperationHandler
{
    public String operand(String key, Map<String, String> namedOperands)
    {
        String value = namedOperands != null ? namedOperands.get(key) : null;
        if (value == null || value.trim().length() == 0)
        {
            return null;
        }
        return value.trim();
    }
}
