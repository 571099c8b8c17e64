package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;

/** One of the JMS monitors (producers, consumers, listeners, RabbitMQ): set up, started with the engine, stopped. */
public interface JmsMonitorModule {

    void init(ConfigData configData, IConfigManager configManager);

    void start(BciEngineContext bciContext, SnapshotContext2 snapshotContext);

    void stop();
}
