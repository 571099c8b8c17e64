package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;

/** The error of a PHP exception, with the file it was raised in and its level. */
public class PhpErrorDetails extends ThrowableErrorEvent
{
    private final PhpErrorRecord record;

    public PhpErrorDetails(PhpErrorRecord record, String filePath, int level)
    {
        super(ErrorType.THROWABLE, record.getClassName(), record.getMessage(), filePath);
        this.record = record;
        setSeverity(level);
    }

    public String getStackTrace()
    {
        return record.getStackTrace();
    }
}
