package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

/** Logs, each poll interval, when the error queue is full or backed up. */
public class ErrorQueueStatusTask implements TaskRunnable
{
    private static final Logger log = Logger.getLogger(ErrorQueueStatusTask.class.getName());
    private final ErrorCollectionService service;
    private final ErrorReporter reporter;

    public ErrorQueueStatusTask(ErrorCollectionService service, ErrorReporter reporter)
    {
        this.service = service;
        this.reporter = reporter;
    }

    public void run()
    {
        if (service.isQueueFull() || service.isQueueBackedUp())
        {
            log.info("error queue: " + reporter.getQueue().size() + " pending, limit reached " + reporter.isLimitReached());
        }
    }
}
