package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder;
import com.fenvetra.ee.util.Clock;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state of an async entry (kept by its entry name and type): the continuations still running from
 * it and the time since it was last active; once none runs any more, its time from start to the last
 * continuation's end is reported.
 */
public class CallEntryState extends AbstractTimedMetric {
    private static final Logger logger = Logger.getLogger(CallEntryState.class.getName());
    private static final AtomicInteger ids = new AtomicInteger();

    private final int id = ids.incrementAndGet();
    private final Object entryType;
    private volatile long lastActive = Clock.now();

    public CallEntryState(Object objectValue, Object objectValue1, IConfigurationChannel iConfigurationChannel) {
        super(Clock.now(), String.valueOf(objectValue), iConfigurationChannel, 0);
        this.entryType = objectValue1;
    }

    public void add(int value) {
        update(value);
    }

    public String getDescription() {
        return entryType + "/" + name;
    }

    public int getId() {
        return this.id;
    }

    public long getInactiveMillis() {
        return Clock.now() - lastActive;
    }

    public boolean isComplete() {
        return isCompleted();
    }

    /** An entry no continuation runs from any more may be dropped. */
    public boolean isRemovable() {
        return getCount() <= 0;
    }

    public boolean isSuccessful() {
        return isCompleted() && getElapsed() >= 0;
    }

    public void update(int value) {
        addCount(value);
        lastActive = Clock.now();
    }

    @Override
    public String getKind() {
        return CallEntryState.class.getName();
    }

    @Override
    public long computeMetric(MetricRecorder metricRecorder, ErrorMetricsSink errorMetricSink, TransactionContext3 tc,
                              AsyncTransaction at) {
        if (!tryComplete()) {
            return -1L;
        }
        recordEnd(Clock.now());
        long duration = getElapsed();
        if (duration > 0) {
            errorMetricSink.record(duration);
        }
        return duration;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
