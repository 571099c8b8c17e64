package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MetricProviderTest
{
    @Test
    void aggregatesValuesOfOneMetricIdAfterItsType() throws Exception
    {
        MetricProvider provider = new MetricProvider();
        MetricId sumId = new MetricId("calls", MetricAggregatorType.SUM, null, null, null);
        MetricId avgId = new MetricId("time", MetricAggregatorType.AVERAGE, null, null, null);

        assertThrows(MetricNotFoundException.class, () -> provider.getAggregator(sumId));
        MetricAggregator sum = provider.createAggregator(sumId);
        assertSame(sum, provider.createAggregator(new MetricId("calls", MetricAggregatorType.SUM, null, null, null)));
        assertSame(sum, provider.getAggregator(sumId));

        sum.add(2);
        sum.aggregate(3);
        ((LongMetricSink) sum).report(5);
        assertEquals(3, sum.getCount());
        assertEquals(10, ((LongMetricSink) sum).getValue());

        LongMetricSink avg = (LongMetricSink) provider.createAggregator(avgId);
        avg.report(10);
        avg.report(20);
        assertEquals(15, avg.getValue());
        assertEquals(10, avg.getMin());
        assertEquals(20, avg.getMax());
    }

    @Test
    void refusesMetricWithoutName()
    {
        assertThrows(MetricCreationException.class,
                     () -> new MetricProvider().createAggregator(new MetricId(null, MetricAggregatorType.SUM, null, null, null)));
    }
}
