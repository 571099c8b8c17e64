package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

public class TransactionConfigParser implements MonitorConfig {
    public CorrelationValueExtractor parseConfig(String config) throws IllegalArgumentException {
        return CorrelationExtractorFactory5.create(config);
    }
}
