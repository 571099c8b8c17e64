package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;

/**
 * The MongoDB exit point: the transaction monitor starts it, and it hooks the driver's command
 * events through {@link MongoTransactionMonitor}.
 */
public class MongoDBExitPointDelegate extends AbstractTogglableComponent {

    private final MongoDBConfiguration configuration = new MongoDBConfiguration();
    private MongoTransactionMonitor monitor;

    public MongoDBConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void start(BciEngineContext context, SnapshotContext2 snapshotContext) {
        monitor = new MongoTransactionMonitor(context);
        monitor.registerInterceptor();
        monitor.start();
    }

    @Override
    protected String getName() {
        return "MongoDB";
    }
}
