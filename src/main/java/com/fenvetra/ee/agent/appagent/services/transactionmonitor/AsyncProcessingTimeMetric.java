package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ErrorMetricsSink;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.PerformanceCounterKey;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import org.apache.log4j.Logger;

import java.util.ArrayList;

public class AsyncProcessingTimeMetric extends AbstractTimedMetric {
    static final Logger logger = Logger.getLogger(
            AsyncProcessingTimeMetric.decode(AsyncProcessingTimeMetric.decodeToChars(""))
    );
    private static final String metricName = ReflectionUtil.getClassName(AsyncProcessingTimeMetric.class);
    private static final String[] encodedStrings = {
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
            decode(decodeToChars("")),
    };

    public AsyncProcessingTimeMetric(long aTransactionContextTime, String aName, IConfigurationChannel aConfigurationChannel) {
        super(aTransactionContextTime, aName, aConfigurationChannel, 1);
    }

    @Override
    public String getKind() {
        return metricName;
    }

    @Override
    public long computeMetric(MetricRecorder aMetricRecorder, ErrorMetricsSink aErrorRegistry, TransactionContext3 aTxContext, AsyncTransaction aAsyncTransaction) {
        if (!tryComplete()) {
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[4] + aAsyncTransaction.hashCode() + encodedStrings[2]);
            }
            return -1;
        }

        recordEnd(Clock.now());

        if (!TransactionMonitorService3.asyncMetricsEnabled) {
            return -1;
        }

        long duration = getElapsed();
        TransactionDescriptor descriptor = aAsyncTransaction.getDescriptor();
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[5] + aAsyncTransaction.hashCode() + encodedStrings[1] + this);
        }
        if (descriptor != null && duration > 0) {

            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[0] + duration + encodedStrings[3] + descriptor.getId() + "");
            }

            ArrayList cshashes = new ArrayList(aAsyncTransaction.getCallStackHashes());
            if (cshashes.size() > 0)
                CollectionUtil2.removeAt(cshashes, cshashes.size() - 1);
            long time_millis = TransactionMonitorService3.getCurrentTimeMillis();
            aMetricRecorder.incrementByLongAndCount(descriptor, new PerformanceCounterKey(time_millis,
                                                                                                                  BTPerformanceCounterType.AVERAGE_ASYNC_PROCESSING_TIME,
                                                                                                                  cshashes), duration);
            aErrorRegistry.record(duration);
            return duration;
        }
        return -1;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    private static char[] decodeToChars(String encoded) {
        char[] as = encoded.toCharArray();
        if (as.length == 1) {
            as[0] ^= 0x73;
        }
        return as;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char as[]) {
        int i = 0, l = as.length;
        while (l > i) {
            char c = as[i];
            as[i] = (char) (c ^ (i % 5 == 0 ? 107 :
                                 i % 5 == 1 ? 38 :
                                 i % 5 == 2 ? 54 :
                                 i % 5 == 3 ? 14 :
                                 115));
            i++;
        }
        return new String(as).intern();
    }
}
