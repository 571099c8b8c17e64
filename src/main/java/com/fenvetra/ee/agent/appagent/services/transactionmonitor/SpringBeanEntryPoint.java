package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitorService;

/** The Spring bean entry point of the transaction kernel. */
public class SpringBeanEntryPoint extends AbstractTransactionMonitorService {
    /** The service that hooks the Spring bean factory and the beans' methods; the Spring bean interceptor registers through it. */
    private final TransactionMatchPointService matchPointService = new TransactionMatchPointService(this);
    public SpringBeanEntryPoint(TransactionContext3 transactionContext3) {
        super(transactionContext3);
    }

    @Override
    public void configure(com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData configData,
            com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager configManager) {
        matchPointService.configure(configData, configManager);
    }

    @Override
    public void initialize(com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext bciEngineContext,
            com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2 snapshotContext) {
        matchPointService.initialize(bciEngineContext, snapshotContext, getMatchPointConfig(), getServiceEndpoints());
        matchPointService.start();
    }

    public TransactionMatchPointService getMatchPointService() {
        return this.matchPointService;
    }

}
