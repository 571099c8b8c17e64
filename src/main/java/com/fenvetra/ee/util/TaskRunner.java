package com.fenvetra.ee.util;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Runs a task once in a daemon thread of its own.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static Thread start(final TaskRunnable task) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                task.run();
            }
        }, TaskRunner.class.getSimpleName());
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
