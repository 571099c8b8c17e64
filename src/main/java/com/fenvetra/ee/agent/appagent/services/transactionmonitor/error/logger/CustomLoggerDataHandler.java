package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.controller.api.dto.CustomLoggerDefinition;

/** The data a custom logger's interceptor reads from the logging method's arguments: the logged exception. */
public class CustomLoggerDataHandler
{
    private final CustomLoggerDefinition definition;

    public CustomLoggerDataHandler(CustomLoggerDefinition definition)
    {
        this.definition = definition;
    }

    public CustomLoggerDefinition getDefinition()
    {
        return definition;
    }

    /** The exception among the arguments, at the index the definition names; null if none is there. */
    public Throwable getThrowable(Object[] args)
    {
        int index = definition.getMethodParamExceptionIndex();
        if (args == null || index < 0 || index >= args.length || !(args[index] instanceof Throwable))
        {
            return null;
        }
        return (Throwable) args[index];
    }
}
