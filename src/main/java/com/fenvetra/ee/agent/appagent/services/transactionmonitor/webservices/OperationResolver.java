package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Resolves an operation's name from a reader, once; later calls answer the name read first. */
public class OperationResolver
{
    private final ReflectiveStringReader reader;
    private boolean resolved;
    private String value;

    public OperationResolver(ReflectiveStringReader reader)
    {
        this.reader = reader;
    }

    public String resolve()
    {
        if (!resolved)
        {
            resolved = true;
            value = reader == null ? null : reader.readFieldValue();
        }
        return value;
    }
}
