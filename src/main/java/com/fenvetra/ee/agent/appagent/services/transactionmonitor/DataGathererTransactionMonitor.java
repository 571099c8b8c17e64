package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.protocol.ConfigProvider;
import com.fenvetra.protocol.DefaultConfigProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MonitorConfig;
import com.fenvetra.ee.agent.util.AgentFlags;

public class DataGathererTransactionMonitor extends AbstractDataGathererMonitor {
    private SnapshotConfigHolder snapshotConfig = new SnapshotConfigHolder();
    private static final String signature = "".intern();

    public DataGathererTransactionMonitor() {
        super();
        int loadCount = AgentFlags.loadCount;
        if (AgentFlags.initCount != 0) {
            AgentFlags.loadCount = ++loadCount;
        }
    }

    @Override
    protected String getSignature() {
        return signature;
    }

    @Override
    protected ConfigProvider createProcessor() {
        return new DefaultConfigProvider();
    }

    @Override
    public MonitorConfig getConfig() {
        return snapshotConfig;
    }

    @Override
    protected void initialize() {
        int loadCount = AgentFlags.loadCount;
        gathererRegistry.register(
                new GathererRegistration(serviceContext)
        );
        if (loadCount != 0) {
            int initCount = AgentFlags.initCount;
            AgentFlags.initCount = ++initCount;
        }
    }

}
