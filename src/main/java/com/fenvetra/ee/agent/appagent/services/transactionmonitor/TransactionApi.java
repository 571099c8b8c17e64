package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ContextStore;

public interface TransactionApi extends ITransactionDemarcator {

    AsyncTransaction continueTransaction(AsyncTransaction value);
    boolean endContinuingTransactionAndRemoveCurrentThread();
    boolean endContinuingTransactionAndRemoveCurrentThread(Throwable error);
    /** The transaction bound to the given object, if any. */
    AsyncTransaction getBoundTransaction(Object obj);
    ContextStore getContextStore();
    boolean removeCurrentThreadFromTransaction(Throwable value);

    /** Told the service's new settings data. */
    void onDataCollected(ServiceConfigData serviceConfigData);
    /** Told the service's settings and config manager. */
    void onConfigChanged(ConfigData configData, IConfigManager configManager);
    /** Told the engine that weaves the interceptors. */
    void onInstrumentationChanged(BciEngineContext bciEngineContext);
    void start();
    void stop();
    int getActiveTransactionCount();
    int getCompletedTransactionCount();
}
