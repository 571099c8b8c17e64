package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ResponseTimeThreshold;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;

/**
 * Compares a request's duration with the slow and very slow thresholds of its business transaction,
 * the warning and critical response times of the transaction's SLA.
 */
public class ThresholdEvaluator implements ThresholdProvider {

    /** The transaction's thresholds; none while the controller has sent it no SLA. */
    public BTCurrentMinuteThresholds getThresholds(TransactionDescriptor descriptor) {
        SLA sla = descriptor == null ? null : descriptor.getThresholdConfig().getSla();
        ResponseTimeThreshold responseTime = sla == null ? null : sla.getAverageResponseTimeThreshold();
        if (responseTime == null) {
            return null;
        }
        BTCurrentMinuteThresholds thresholds = new BTCurrentMinuteThresholds();
        thresholds.setSlowThreshold(responseTime.getWarningThreshold());
        thresholds.setSlowThresholdForDisplay(String.valueOf(responseTime.getWarningThreshold()));
        thresholds.setVerySlowThreshold(responseTime.getCriticalThreshold());
        thresholds.setVerySlowThresholdForDisplay(String.valueOf(responseTime.getCriticalThreshold()));
        return thresholds;
    }

    /** Whether the duration, in milliseconds, reaches the transaction's very slow or slow threshold. */
    public ThresholdComparison compare(TransactionDescriptor descriptor, int durationMs) {
        BTCurrentMinuteThresholds thresholds = getThresholds(descriptor);
        if (thresholds == null) {
            return ThresholdComparison.BELOW_THRESHOLD;
        }
        if (thresholds.getVerySlowThreshold() > 0 && durationMs >= thresholds.getVerySlowThreshold()) {
            String message = durationMs + " ms >= " + thresholds.getVerySlowThreshold() + " ms";
            thresholds.setVerySlowMessage(message);
            return new ThresholdComparison(ThresholdCompareResult.Result.VERY_SLOW, message, thresholds);
        }
        if (thresholds.getSlowThreshold() > 0 && durationMs >= thresholds.getSlowThreshold()) {
            String message = durationMs + " ms >= " + thresholds.getSlowThreshold() + " ms";
            thresholds.setSlowMessage(message);
            return new ThresholdComparison(ThresholdCompareResult.Result.SLOW, message, thresholds);
        }
        return ThresholdComparison.BELOW_THRESHOLD;
    }

    public ThresholdComparison evaluate(TransactionDescriptor descriptor, int durationMs) {
        return compare(descriptor, durationMs);
    }
}
