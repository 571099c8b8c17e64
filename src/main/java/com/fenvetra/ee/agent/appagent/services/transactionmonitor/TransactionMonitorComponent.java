package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;

/** A handler of a monitor control: set up from the config, started with the engine, then applies its rules. */
public interface TransactionMonitorComponent {

    void applyRules();

    void init(ConfigData arg0, IConfigManager arg1);

    void start(BciEngineContext arg0, SnapshotContext2 arg1);

}
