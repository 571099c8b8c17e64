package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.Clock;
import java.util.concurrent.ConcurrentHashMap;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;

/**
 * Time sampling: while sampling is on, each business transaction is snapshotted once a sampling interval
 * ({@link SnapshotThresholds#samplingIntervalMillis}).
 */
class ThreadSnapshotPolicy implements SnapshotListener {

    private final IConfigurationChannel channel;
    private final ConcurrentHashMap<Long, Long> lastSnapshotByBt = new ConcurrentHashMap<Long, Long>();

    ThreadSnapshotPolicy(IConfigurationChannel channel, TaskScheduler scheduler) {
        this.channel = channel;
        // forget the transactions not seen for a while, once an hour
        scheduler.schedule(new TaskRunnable() {
            public void run() {
                long oldest = Clock.now() - 2L * SnapshotThresholds.samplingIntervalMillis;
                for (Long bt : lastSnapshotByBt.keySet()) {
                    Long last = lastSnapshotByBt.get(bt);
                    if (last != null && last.longValue() < oldest) {
                        lastSnapshotByBt.remove(bt);
                    }
                }
            }
        }, 3600L, 3600L, AgentTimeUnit.SECONDS);
    }

    public SnapshotPolicy getPolicy() {
        return SnapshotPolicy.TIME_SAMPLING;
    }

    public void applyConfiguration(BTConfigurations configurations) {
    }

    public SnapshotSettings decideSnapshot(TransactionContext2 transaction, long businessTransactionId) {
        if (!SnapshotThresholds.samplingEnabled || businessTransactionId <= 0L
                || (channel != null && !channel.isInitializedAndAgentEnabled())) {
            return SnapshotSettings.DEFAULT;
        }
        long now = Clock.now();
        Long key = Long.valueOf(businessTransactionId);
        Long last = lastSnapshotByBt.get(key);
        if (last == null) {
            // the first request of a transaction starts its interval
            lastSnapshotByBt.putIfAbsent(key, Long.valueOf(now));
            return SnapshotSettings.DEFAULT;
        }
        if (now - last.longValue() >= SnapshotThresholds.samplingIntervalMillis
                && lastSnapshotByBt.replace(key, last, Long.valueOf(now))) {
            return new SnapshotSettings(true, null);
        }
        return SnapshotSettings.DEFAULT;
    }
}
