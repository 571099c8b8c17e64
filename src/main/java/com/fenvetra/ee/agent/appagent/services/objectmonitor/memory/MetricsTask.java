package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.collections.BoundedList;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.Counter;

import java.util.Map;

/**
 * Measures the samples of each kept object type and reports their sizes and growth as metrics.
 */
class MetricsTask implements TaskRunnable {

    private final MemoryObjectMonitor monitor;

    MetricsTask(MemoryObjectMonitor monitor, MemoryObjectMonitor owner) {
        this.monitor = monitor;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        if (MemoryObjectMonitor.isPaused(monitor)
                || !MemoryObjectMonitor.getConfigChannel(monitor).isInitializedAndAgentEnabled()) {
            return;
        }
        try {
            BoundedCache<Long, BoundedList<Object>> sampleSets = MemoryObjectMonitor.getSampleSets(monitor);
            Map<Long, Counter> sizesById = MemoryObjectMonitor.getSizesById(monitor);
            for (Long id : sampleSets.keySnapshot()) {
                BoundedList<Object> samples = sampleSets.get(id);
                if (samples == null) {
                    continue;
                }
                long size = 0;
                for (Object sample : samples.items()) {
                    if (sample != null) {
                        size += MemoryObjectMonitor.getMemoryManager(monitor).getCalculator().sizeOf(sample);
                    }
                }
                Counter counter = sizesById.get(id);
                if (counter == null) {
                    counter = new SimpleCounter();
                    sizesById.put(id, counter);
                }
                counter.set(size);
                monitor.reportSizeOf(ApplicationDiagnosticDataType.MEMORY, id);
            }
            monitor.updateMemoryMetrics();
        } catch (Throwable t) {
            MemoryObjectMonitor.getLog().warn(t.getMessage(), t);
        }
    }
}
