package com.fenvetra.ee.agent.appagent.services.agentdiagnostics.safety;

/**
 * What identifies an error the agent logged: the logger it was logged with and the class of the
 * exception.
 */
public class ErrorInfo
{
    private final String loggerName;

    private final String exceptionClassName;

    public ErrorInfo(String loggerName, String exceptionClassName)
    {
        this.loggerName = loggerName;
        this.exceptionClassName = exceptionClassName;
    }

    public String getLoggerName()
    {
        return loggerName;
    }

    public String getExceptionClassName()
    {
        return exceptionClassName;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ErrorInfo))
        {
            return false;
        }
        ErrorInfo other = (ErrorInfo) o;
        return String.valueOf(loggerName).equals(String.valueOf(other.loggerName))
                && String.valueOf(exceptionClassName).equals(String.valueOf(other.exceptionClassName));
    }

    public int hashCode()
    {
        return String.valueOf(loggerName).hashCode() * 31 + String.valueOf(exceptionClassName).hashCode();
    }
}
