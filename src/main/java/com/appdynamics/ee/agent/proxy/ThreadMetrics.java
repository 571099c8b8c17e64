package com.appdynamics.ee.agent.proxy;

/**
 * The health metrics one thread records: the start of the current measure and, per metric, the
 * summed durations and counts.
 */
class ThreadMetrics {
    final Value startTime = new Value();
    final Value[] durations = newValues();
    final Value[] counts = newValues();

    private static Value[] newValues() {
        Value[] values = new Value[ProxyHealthDataHolder.METRIC.values().length];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value();
        }
        return values;
    }

    static class Value {
        volatile long value;

        void add(long amount) {
            value += amount;
        }

        void increment() {
            value++;
        }
    }
}
