package com.fenvetra.ee.util.spi;

public interface AgentTaskScheduler {
    ScheduledTask schedule(Runnable task, long delay, AgentTimeUnit unit);

    ScheduledTask scheduleAtFixedRate(Runnable task, long delay, long period, AgentTimeUnit unit);
}
