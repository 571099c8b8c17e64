package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import org.apache.log4j.Logger;

public class TransactionMonitorBootstrap2 {
    private Logger logger;
    private BciEngineContext bciEngineContext;

    public TransactionMonitorBootstrap2(Logger logger, BciEngineContext bciEngineContext) {
        this.logger = logger;
        this.bciEngineContext = bciEngineContext;
    }

}
