package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.util.spi.TaskScheduler;

/** Watches the error queue for the error reporter, and stops the sending when the service resets. */
public class ErrorQueueMonitor
{
    private final IConfigurationChannel configChannel;
    private final ErrorReporter reporter;
    private final TaskScheduler scheduler;
    private volatile boolean sending = true;

    public ErrorQueueMonitor(IConfigurationChannel configChannel, ErrorReporter reporter, TaskScheduler scheduler)
    {
        this.configChannel = configChannel;
        this.reporter = reporter;
        this.scheduler = scheduler;
    }

    /** Whether errors are sent: the agent is enabled and the sender was not shut down. */
    public boolean isSending()
    {
        return sending && configChannel.isInitializedAndAgentEnabled();
    }

    public void shutdownSender()
    {
        sending = false;
        reporter.getQueue().clear();
    }
}
