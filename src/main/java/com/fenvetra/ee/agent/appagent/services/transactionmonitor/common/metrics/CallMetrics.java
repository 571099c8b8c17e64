package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts of the calls, their time and the kinds of errors seen by the transaction monitor, and the
 * metrics of the application diagnostic data (errors, tracked objects, memory, collections), one
 * sink per data type, data id and kind of value.
 */
public class CallMetrics
{
    private final AtomicLong calls = new AtomicLong();
    private final AtomicLong totalTime = new AtomicLong();
    private final AtomicLong completed = new AtomicLong();
    private final AtomicLong errors = new AtomicLong();
    private final AtomicLong stackTraces = new AtomicLong();
    private final AtomicLong httpErrors = new AtomicLong();
    private final AtomicLong others = new AtomicLong();

    /** The kinds of value kept for one diagnostic data id. */
    private enum Kind
    {
        VALUE(MetricAggregatorType.OBSERVATION),
        CHANGE(MetricAggregatorType.OBSERVATION),
        START_TIME(MetricAggregatorType.OBSERVATION),
        END_TIME(MetricAggregatorType.OBSERVATION),
        COUNT(MetricAggregatorType.SUM);

        private final MetricAggregatorType aggregatorType;

        Kind(MetricAggregatorType aggregatorType)
        {
            this.aggregatorType = aggregatorType;
        }
    }

    private static final char SEPARATOR = '|';

    private final ConcurrentMap<String, LongMetricSink> sinks = new ConcurrentHashMap<String, LongMetricSink>();

    private static String nameOf(ApplicationDiagnosticDataType type, long id, Kind kind)
    {
        return String.valueOf(type) + SEPARATOR + id + SEPARATOR + kind;
    }

    private LongMetricSink sinkFor(ApplicationDiagnosticDataType type, long id, Kind kind)
    {
        String name = nameOf(type, id, kind);
        LongMetricSink sink = sinks.get(name);
        if (sink == null) {
            LongMetricSink created = new LongMetricSink(new MetricId(name, kind.aggregatorType, null, null, null));
            sink = sinks.putIfAbsent(name, created);
            if (sink == null) {
                sink = created;
            }
        }
        return sink;
    }

    /**
     * The sink of the values reported for the given data id.
     */
    public LongMetricSink getAggregator(ApplicationDiagnosticDataType type, Long id)
    {
        return sinkFor(type, id.longValue(), Kind.VALUE);
    }

    public void reportValue(ApplicationDiagnosticDataType type, long id, long value)
    {
        sinkFor(type, id, Kind.VALUE).report(value);
    }

    public void reportChange(ApplicationDiagnosticDataType type, long id, long change)
    {
        sinkFor(type, id, Kind.CHANGE).report(change);
    }

    public void reportStartTime(ApplicationDiagnosticDataType type, long id, long time)
    {
        sinkFor(type, id, Kind.START_TIME).report(time);
    }

    public void reportEndTime(ApplicationDiagnosticDataType type, long id, long time)
    {
        sinkFor(type, id, Kind.END_TIME).report(time);
    }

    /**
     * Forgets the values reported so far for the given data id.
     */
    public void resetMetric(ApplicationDiagnosticDataType type, long id)
    {
        for (Kind kind : Kind.values()) {
            LongMetricSink sink = sinks.get(nameOf(type, id, kind));
            if (sink != null) {
                sink.reset();
            }
        }
    }

    /**
     * Drops the sinks of the given data id.
     */
    public void removeMetric(ApplicationDiagnosticDataType type, long id)
    {
        for (Kind kind : Kind.values()) {
            sinks.remove(nameOf(type, id, kind));
        }
    }

    /**
     * Adds the given number of occurrences to the count of the error with the given id.
     */
    public void addErrorCount(long errorId, int count)
    {
        sinkFor(ApplicationDiagnosticDataType.ERROR, errorId, Kind.COUNT).report(count);
    }

    public void recordErrorCount(long errorId, int count)
    {
        addErrorCount(errorId, count);
    }

    public void recordError(int count)
    {
        errors.addAndGet(count);
    }

    public void recordStackTrace(int count)
    {
        stackTraces.addAndGet(count);
    }

    public void recordHttpError(int count)
    {
        httpErrors.addAndGet(count);
    }

    public void recordOther(int count)
    {
        others.addAndGet(count);
    }

    public void record(int timeTaken, TransactionContext2 context)
    {
        calls.incrementAndGet();
        totalTime.addAndGet(timeTaken);
    }

    public void complete(TransactionContext2 context)
    {
        completed.incrementAndGet();
    }
}
