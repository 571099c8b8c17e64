package com.fenvetra.ee.agent.runbook;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of a runbook operation: whether it succeeded and its named outputs.
 */
public class RunbookResult
{
    private final boolean successful;
    private final Map<String, String> outputs = new HashMap<String, String>();

    private RunbookResult(boolean successful)
    {
        this.successful = successful;
    }

    public static RunbookResult success()
    {
        return new RunbookResult(true);
    }

    public static RunbookResult failure()
    {
        return new RunbookResult(false);
    }

    public Map<String, String> getOutputs()
    {
        return outputs;
    }
}
