package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionServiceProvider;
import com.fenvetra.ee.util.spi.TaskScheduler;

/**
 * The transaction API while the transaction monitor runs in its second mode: it demarcates no
 * transaction itself and only keeps the counts handed over from the API it replaced, so that a later
 * switch back gets them again.
 */
public class SecondaryTransactionApi implements TransactionApi
{
    private final int activeCount;
    private final int completedCount;

    public SecondaryTransactionApi(IConfigManager configManager, TaskScheduler scheduler, ConfigData configData,
            TransactionServiceProvider serviceProvider)
    {
        this(configManager, scheduler, null, 0, 0, serviceProvider);
    }

    public SecondaryTransactionApi(IConfigManager configManager, TaskScheduler scheduler, BciEngineContext bciEngine,
            int activeCount, int completedCount, TransactionServiceProvider serviceProvider)
    {
        this.activeCount = activeCount;
        this.completedCount = completedCount;
    }

    public AsyncTransaction continueTransaction(AsyncTransaction value)
    {
        return null;
    }

    public boolean endContinuingTransactionAndRemoveCurrentThread()
    {
        return false;
    }

    public boolean endContinuingTransactionAndRemoveCurrentThread(Throwable error)
    {
        return false;
    }

    public AsyncTransaction getBoundTransaction(Object obj)
    {
        return null;
    }

    public ContextStore getContextStore()
    {
        return null;
    }

    public boolean removeCurrentThreadFromTransaction(Throwable value)
    {
        return false;
    }

    public void onDataCollected(ServiceConfigData serviceConfigData)
    {
    }

    public void onConfigChanged(ConfigData configData, IConfigManager configManager)
    {
    }

    public void onInstrumentationChanged(BciEngineContext bciEngineContext)
    {
    }

    public void start()
    {
    }

    public void stop()
    {
    }

    public int getActiveTransactionCount()
    {
        return activeCount;
    }

    public int getCompletedTransactionCount()
    {
        return completedCount;
    }

    public String beginOriginatingTransactionAndAddCurrentThread(String transactionName, String transactionID)
    {
        return null;
    }

    public boolean endOriginatingTransactionAndRemoveCurrentThread()
    {
        return false;
    }

    public String beginContinuingTransactionAndAddCurrentThread(String globalTransactionID, String transactionName)
    {
        return null;
    }

    public boolean removeCurrentThreadFromTransaction(String txnGUID, Throwable error)
    {
        return false;
    }

    public String beginExternalCall(String endpointID, String destinationName, boolean http)
    {
        return null;
    }

    public void endExternalCall(boolean http, String destinationName)
    {
    }
}
