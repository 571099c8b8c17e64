package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/** The errors logged during a transaction, kept until the transaction ends. */
public class ErrorStore
{
    private final List<ErrorInfo> errors = new ArrayList<ErrorInfo>(2);

    public void add(ErrorInfo error)
    {
        errors.add(error);
    }

    public List<ErrorInfo> getErrors()
    {
        return errors;
    }

    public void clear()
    {
        errors.clear();
    }
}
