package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;

public class CpuUsageMetricReporter
        implements MetricSink {
    private final LongMetricSink metric;
    private final CpuUsageTracker tracker;
    private static final String metricPath;

    public CpuUsageMetricReporter(AgentContext2 agentContext, MetricFactory factory, int cpuCount) {
        this.metric = factory.createAverageMetric(metricPath, agentContext);
        this.tracker = new CpuUsageTracker(cpuCount);
    }

    public void sample(long timeMillis, long cpuTime) {
        long cpuUsage = this.tracker.computeUsage(timeMillis, cpuTime);
        if (cpuUsage != -1L) {
            this.metric.report(cpuUsage);
        }
    }

    static {
        char[] chars = "".toCharArray();
        char[] decodeChars = {
                'v', ',', '\u001F', 'd', '\001'
        };
        int l = chars.length;
        char[] horcrux = chars;
        for (int i = 0; l > i; i++) {
            char[] arr_c1 = horcrux;
            int n = i;
            arr_c1[n] = ((char) (arr_c1[n] ^ decodeChars[(i % 5)]));
        }
        metricPath = new String(horcrux).intern();
    }
}
