package com.fenvetra.ee.util.spi;

public interface Scheduler {
    ScheduledTask schedule(Runnable task, long delay, AgentTimeUnit unit);

    ScheduledTask schedule(Runnable task, long delay, long period, AgentTimeUnit unit);

    ScheduledTask scheduleAtFixedRate(Runnable task, long delay, long period, AgentTimeUnit unit);

    ScheduledTask scheduleWithFixedDelay(Runnable task, long delay, long period, AgentTimeUnit unit);

    void unschedule(Runnable task);

    void remove(Runnable task);

    void removeTask(Runnable task);
}
