package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;

public class TransactionMonitorInfoProvider {
    private Logger logger;
    private TransactionMonitor transactionMonitor;

    public TransactionMonitorInfoProvider(Logger logger, TransactionMonitor transactionMonitor) {
        this.logger = logger;
        this.transactionMonitor = transactionMonitor;
    }

}
