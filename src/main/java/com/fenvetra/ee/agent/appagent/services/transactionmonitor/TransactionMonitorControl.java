package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;

public interface TransactionMonitorControl {
    void init(ConfigData configData, IConfigManager configManager);

    void configure(TransactionMonitorConfig txmConfig, boolean enabled);

    /**
     * Starts the transaction monitor.
     */
    void start(BciEngineContext bciContext,
               SnapshotContext2 snapshotContext);

    /**
     * Stops the transaction monitor.
     */
    void stop();

    /**
     * Sets whether or not this control is enabled.
     */
    void setEnabled(boolean enabled);

    /**
     * @return <code>true</code> if the component is currently enabled.
     */
    boolean isEnabled();
}
