package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineServices;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;

public class TransactionMonitorComponent {

    public void applyRules() {
    }

    public void init(ConfigData arg0, IConfigManager arg1) {
    }

    public void start(BciEngineServices arg0, SnapshotService arg1) {
    }

}
