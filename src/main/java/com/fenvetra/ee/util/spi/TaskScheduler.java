package com.fenvetra.ee.util.spi;

import com.fenvetra.ee.util.javaspecific.AgentCallable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/** Runs the agent's tasks once or repeatedly on a pool of daemon agent threads. */
public class TaskScheduler implements Scheduler, AgentScheduler, AgentTaskScheduler {

    private final ScheduledThreadPoolExecutor executor;
    private final Map<Runnable, Handle> repeating = new ConcurrentHashMap<Runnable, Handle>();

    public TaskScheduler(final String threadName, int threads) {
        final AtomicInteger count = new AtomicInteger();
        this.executor = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new AgentThread(r, threadName + count.incrementAndGet());
            }
        });
        this.executor.setRemoveOnCancelPolicy(true);
    }

    public ScheduledTask schedule(Runnable task, long delay, AgentTimeUnit unit) {
        Handle handle = new Handle(task);
        handle.future = executor.schedule(handle, delay, unit.toTimeUnit());
        return handle;
    }

    public ScheduledTask schedule(AgentCallable<?> task, long delay, AgentTimeUnit unit) {
        Handle handle = new Handle(null);
        handle.future = executor.schedule(task, delay, unit.toTimeUnit());
        return handle;
    }

    public ScheduledTask schedule(Runnable task, long delay, long period, AgentTimeUnit unit) {
        return scheduleAtFixedRate(task, delay, period, unit);
    }

    public ScheduledTask scheduleAtFixedRate(Runnable task, long delay, long period, AgentTimeUnit unit) {
        Handle handle = new Handle(task);
        handle.future = executor.scheduleAtFixedRate(handle, delay, period, unit.toTimeUnit());
        repeating.put(task, handle);
        return handle;
    }

    public ScheduledTask scheduleWithFixedDelay(Runnable task, long delay, long period, AgentTimeUnit unit) {
        Handle handle = new Handle(task);
        handle.future = executor.scheduleWithFixedDelay(handle, delay, period, unit.toTimeUnit());
        repeating.put(task, handle);
        return handle;
    }

    public ScheduledTask scheduleRepeating(Runnable task, long delay, long period, AgentTimeUnit unit) {
        return scheduleAtFixedRate(task, delay, period, unit);
    }

    public ScheduledTask schedulePeriodicTask(Runnable task, long delay, long period, AgentTimeUnit unit) {
        return scheduleAtFixedRate(task, delay, period, unit);
    }

    public ScheduledTask scheduleRepeatingTask(Runnable task, long delay, long period, AgentTimeUnit unit) {
        return scheduleAtFixedRate(task, delay, period, unit);
    }

    public Task scheduleTask(Runnable task, long delay, long period, AgentTimeUnit unit) {
        return (Handle) scheduleAtFixedRate(task, delay, period, unit);
    }

    public void unschedule(Runnable task) {
        Handle handle = repeating.get(task);
        if (handle != null) {
            handle.cancel(false);
        }
    }

    /** Drops cancelled tasks from the queue now. */
    public void purge() {
        executor.purge();
    }

    public void remove(Runnable task) {
        unschedule(task);
    }

    public void removeTask(Runnable task) {
        unschedule(task);
    }

    private final class Handle implements Runnable, ScheduledTask, Task {
        private final Runnable task;
        private final ReentrantLock running = new ReentrantLock();
        volatile Future<?> future;
        private volatile boolean enabled = true;

        Handle(Runnable task) {
            this.task = task;
        }

        public void run() {
            if (!enabled) {
                return;
            }
            running.lock();
            try {
                task.run();
            } finally {
                running.unlock();
            }
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            if (task != null) {
                repeating.remove(task, this);
            }
            return future.cancel(mayInterruptIfRunning);
        }

        /** Cancels the task and waits up to waitMillis for a run in progress to end. */
        public boolean cancel(long waitMillis) {
            boolean cancelled = cancel(false);
            try {
                if (!running.tryLock(waitMillis, TimeUnit.MILLISECONDS)) {
                    return false;
                }
                running.unlock();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            return cancelled;
        }

        public Object get(long timeoutMillis) throws InterruptedException, ExecutionException, TimeoutException {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        }

        public boolean isDone() {
            return future.isDone();
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
