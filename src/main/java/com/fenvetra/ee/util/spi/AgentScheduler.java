package com.fenvetra.ee.util.spi;

public interface AgentScheduler {
    ScheduledTask scheduleRepeating(Runnable task, long delay, long period, AgentTimeUnit unit);
}
