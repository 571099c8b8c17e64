package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.ServletNamingConfig;

public class TransactionConfigParser implements MonitorConfig {
    public CorrelationValueExtractor getExtractor(String config) throws IllegalArgumentException {
        return new ServletNamingConfig().getExtractor(config);
    }
}
