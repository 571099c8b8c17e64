package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpStatusErrorReporter;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

/** Where the error reporter's events go: the event service, and the recorder of HTTP status errors. */
public class ErrorSink
{
    private final ErrorReporter reporter;
    private final Logger log;
    private final EventService services;
    private final TaskScheduler scheduler;
    private final HttpStatusErrorReporter recorder;

    public ErrorSink(ErrorReporter reporter, Logger log, EventService services, TaskScheduler scheduler, HttpStatusErrorReporter recorder)
    {
        this.reporter = reporter;
        this.log = log;
        this.services = services;
        this.scheduler = scheduler;
        this.recorder = recorder;
    }

    public HttpStatusErrorReporter getRecorder()
    {
        return recorder;
    }

    public EventService getServices()
    {
        return services;
    }
}
