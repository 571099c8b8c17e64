package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/**
 * The outcome of one change of an MBean attribute or one invocation of an MBean action.
 */
public class OperationResult
{
    private String description;

    private boolean succeeded;

    private String message;

    private Throwable error;

    private String result;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isSucceeded()
    {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded)
    {
        this.succeeded = succeeded;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public Throwable getError()
    {
        return error;
    }

    public void setError(Throwable error)
    {
        this.error = error;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
}
