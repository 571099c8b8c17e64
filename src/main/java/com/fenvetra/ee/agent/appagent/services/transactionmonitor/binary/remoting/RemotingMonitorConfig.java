package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DisabledTransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.CorrelationValueExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;

/**
 * Binary-remoting entry points have no naming settings of their own: every name resolves through
 * the disabled extractor.
 */
public class RemotingMonitorConfig implements MonitorConfig {

    public CorrelationValueExtractor getExtractor(String name) {
        return DisabledTransactionConfig.getInstance().getExtractor(name);
    }
}
