package com.fenvetra.ee.util.spi;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface ScheduledTask {
    boolean cancel(boolean mayInterruptIfRunning);

    Object get(long timeoutMillis) throws InterruptedException, ExecutionException, TimeoutException;

    boolean isDone();

    /** While not enabled, the task's runs are skipped. */
    void setEnabled(boolean enabled);
}
