package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

/** The settings of a monitor that names its transactions by no naming scheme of its own. */
public class TransactionDetectorConfig implements MonitorConfig {

    public TransactionDetectorConfig() {
    }

    /** No naming scheme: the discovery config keeps none. */
    public CorrelationValueExtractor getExtractor(String namingType) {
        return null;
    }
}
