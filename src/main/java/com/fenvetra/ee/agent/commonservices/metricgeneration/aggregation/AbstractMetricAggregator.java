package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.EnumParser;

public abstract class AbstractMetricAggregator implements MetricAggregator {
    private volatile boolean started;
    private int callCount = 0;
    private static final int threshold = 5;

    protected static MetricAggregationListener sink;
    private MetricAggregatorListener listener = null;
    private final java.util.concurrent.atomic.AtomicLong samples = new java.util.concurrent.atomic.AtomicLong();
    private static AMetricAggregator$MetricAsync mode;


    public static void setMode(String modeAsString)
            throws IllegalArgumentException {
        AMetricAggregator$MetricAsync parsed = parseMode(modeAsString);
        if (parsed != null) {
            mode = parsed;
        }
    }

    /**
     * @param modeAsString a mode to parse
     * @return null if modeAsString is null, else a parsed format
     * @throws IllegalArgumentException unparseable message
     */
    private static AMetricAggregator$MetricAsync parseMode(String modeAsString)
            throws IllegalArgumentException {
        return modeAsString == null ? null :
                (AMetricAggregator$MetricAsync) EnumParser.parse(AMetricAggregator$MetricAsync.class, modeAsString);
    }


    public AbstractMetricAggregator() {
        this.started = false;
    }

    /**
     * Gets the current raw value of the metric
     *
     * @return the current raw value of the metric
     */
    public abstract RawMetricValue getRawValue();

    /**
     * Returns the total over all recorded samples.
     *
     * @return the total over all recorded samples.
     */
    public abstract long getTotal();

    /**
     * Resets this {@link AbstractMetricAggregator}
     */
    public abstract void reset();

    protected abstract void doRecord(long value);

    /**
     * Returns the type of this {@link AbstractMetricAggregator}
     *
     * @return the type of this {@link AbstractMetricAggregator}
     */
    public abstract MetricAggregatorType getType();

    /**
     * Aggregates a new sample valued <code>value</code> into this metric's current aggregated value.
     */
    public void aggregate(long value) {
        samples.incrementAndGet();
        MetricAggregatorListener current = this.listener;
        if (current != null) {
            current.aggregate(value);
        }

        // in always-async mode the sample is handed to the sink instead of being recorded here
        if (mode == AMetricAggregator$MetricAsync.always && sink != null) {
            sink.reportMetric(value, this);
        } else {
            doRecord(value);
        }

    }

    /**
     * Records the given sample directly, without handing it to the sink.
     *
     * @param value sample value to aggregate.
     */
    public void accumulate(long value) {
        samples.incrementAndGet();
        doRecord(value);
    }

    public boolean shouldSample() {
        if (callCount < threshold) {
            ++callCount;
            return true;
        }
        return started;
    }

    protected void markActive() {
        if (!started) {
            started = true;
        }
    }

    protected void markInactive() {
        started = false;
    }

    public static void setSink(MetricAggregationListener sink) {
        AbstractMetricAggregator.sink = sink;
    }

    public void aggregateSampled(long value, boolean sampled) {
        samples.incrementAndGet();
        MetricAggregatorListener current = this.listener;
        if (current != null) {
            current.aggregate(value);
        }

        // hand the sample to the sink when async mode applies to it
        if ((mode == AMetricAggregator$MetricAsync.always) ||
                (mode == AMetricAggregator$MetricAsync.sometimes && sampled)) {
            if (sink != null) {
                sink.reportMetric(value, this);
            } else {
                doRecord(value);
            }
        } else {
            doRecord(value);
        }
    }

    public void aggregateRange(long unused, long minVal, long maxVal, long count) {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    public void flush() {
        if (sink != null && mode != AMetricAggregator$MetricAsync.never) {
            sink.run();
        }
    }

    public void setListener(MetricAggregatorListener listener) {
        this.listener = listener;
    }

    public long getCount() {
        return samples.get();
    }

    public void addValue(long value) {
        aggregate(value);
    }

    public void resetCount() {
        callCount = 0;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String unsupportedMessage = decode("");
    private static final String configKey = decode("");

    static {
        String configured = ConfigLookup.lookup(configKey);
        try {
            mode = parseMode(configured);
        } catch (IllegalArgumentException e) {
            mode = null;
        }
        if (mode == null) {
            mode = AMetricAggregator$MetricAsync.never;
        }
    }

}
