package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The response-time aggregate the stall detector takes its threshold from (average and deviation). */
class AggregatedMetricsTest
{
    @Test
    void keepsCountAverageAndStandardDeviation()
    {
        AggregatedMetrics times = new AggregatedMetrics();
        assertEquals(0F, times.getAverage());
        assertEquals(0F, times.getStandardDeviation());

        for (long t : new long[] {2, 4, 4, 4, 5, 5, 7, 9})
        {
            times.add(t);
        }
        assertEquals(8, times.getCount());
        assertEquals(5F, times.getAverage(), 1e-6);
        assertEquals(2F, times.getStandardDeviation(), 1e-6);

        AggregatedMetrics same = new AggregatedMetrics();
        same.add(3_000_000_000L);
        same.add(3_000_000_000L);
        assertEquals(0F, same.getStandardDeviation());
    }
}
