package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;

public interface ThresholdProvider {

    BTCurrentMinuteThresholds getThresholds(TransactionDescriptor value);
}
