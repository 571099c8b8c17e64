package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;

/**
 * The network exit point of the transaction monitor: while enabled and started it traces socket
 * connects and accepts ({@link SocketTraceCollector}); otherwise it records nothing.
 */
public class NetworkExitPoint implements TransactionMonitorControl {
    private final NetworkTransactionMonitor monitor = new NetworkTransactionMonitor();

    public NetworkTransactionMonitor getMonitor() {
        return monitor;
    }

    public void init(ConfigData configData, IConfigManager configManager) {
    }

    public void configure(TransactionMonitorConfig txmConfig, boolean enabled) {
        setEnabled(enabled);
    }

    public void start(BciEngineContext bciContext, SnapshotContext2 snapshotContext) {
        if (monitor.isEnabled()) {
            monitor.setSocketTracer(new SocketTraceCollector());
        }
    }

    public void stop() {
        monitor.flush();
        monitor.setSocketTracer(new DefaultSocketTracer());
    }

    public void setEnabled(boolean enabled) {
        monitor.setEnabled(enabled);
        if (!enabled) {
            stop();
        }
    }

    public boolean isEnabled() {
        return monitor.isEnabled();
    }
}
