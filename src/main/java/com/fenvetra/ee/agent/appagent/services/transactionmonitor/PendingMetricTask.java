package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;

/**
 * The component that installs the transaction monitor's configured interceptor rules; the monitor
 * service runs one of its two kinds ({@link TransactionMonitorService5} or
 * {@link TransactionMonitorConfigService}) and can switch between them.
 */
public interface PendingMetricTask extends ServicePropertyListener {

    void configure(ConfigData configData, IConfigManager configManager);

    void onConfigUpdate(ConfigData configData);

    void reload(BciEngineContext bciEngine, boolean flag);

    void applyPendingConfig();

    InterceptorMatchRules getConfig();

    void unregisterAll();

    void initialize(InterceptorMatchRules rules, BciEngineContext bciEngine);
}
