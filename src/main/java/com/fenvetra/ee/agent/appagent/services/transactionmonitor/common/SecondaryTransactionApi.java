package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionServiceProvider;
import com.fenvetra.ee.util.spi.TaskScheduler;

/**
 * The transaction API while the transaction monitor runs in its second mode: it demarcates the
 * transactions through the {@link LegacyTransactionMonitor}, and keeps the counts handed over from the
 * API it replaced, so that a later switch back gets them again.
 */
public class SecondaryTransactionApi implements TransactionApi
{
    private final int activeCount;
    private final int completedCount;
    private final LegacyTransactionMonitor monitor;
    /** The store of the transactions' contexts by their keys. */
    private final ContextStore contextStore = new TransactionRegistry();
    /** The originating transaction the calling thread began. */
    private final ThreadLocal<String> currentTransaction = new ThreadLocal<String>();

    public SecondaryTransactionApi(IConfigManager configManager, TaskScheduler scheduler, ConfigData configData,
            TransactionServiceProvider serviceProvider)
    {
        this.activeCount = 0;
        this.completedCount = 0;
        this.monitor = new LegacyTransactionMonitor(configManager, scheduler, configData.getTransactionSettings());
    }

    public SecondaryTransactionApi(IConfigManager configManager, TaskScheduler scheduler, BciEngineContext bciEngine,
            int activeCount, int completedCount, TransactionServiceProvider serviceProvider)
    {
        this.activeCount = activeCount;
        this.completedCount = completedCount;
        this.monitor = new LegacyTransactionMonitor(configManager, scheduler, activeCount, completedCount);
    }

    public AsyncTransaction continueTransaction(AsyncTransaction value)
    {
        return null;
    }

    public boolean endContinuingTransactionAndRemoveCurrentThread()
    {
        return endContinuingTransactionAndRemoveCurrentThread(null);
    }

    /** Ends the continuing transaction on the calling thread, with the error it ended with. */
    public boolean endContinuingTransactionAndRemoveCurrentThread(Throwable error)
    {
        TransactionContext2 transaction = TransactionMonitorService3.context().getCurrentTransaction();
        if (transaction == null) {
            return false;
        }
        if (error != null) {
            monitor.reportError(error.getMessage(), error);
        }
        monitor.finishTransaction(transaction);
        return true;
    }

    public AsyncTransaction getBoundTransaction(Object obj)
    {
        return null;
    }

    public ContextStore getContextStore()
    {
        return contextStore;
    }

    public boolean removeCurrentThreadFromTransaction(Throwable value)
    {
        return removeCurrentThreadFromTransaction(null, value);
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
        monitor.reset();
        contextStore.reset();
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

    /** Begins the transaction with the global id (first argument) and name, on the calling thread. */
    public String beginOriginatingTransactionAndAddCurrentThread(String globalTransactionID, String transactionName)
    {
        String id = monitor.beginTransaction(globalTransactionID, transactionName, false);
        currentTransaction.set(id);
        return id;
    }

    public boolean endOriginatingTransactionAndRemoveCurrentThread()
    {
        String id = currentTransaction.get();
        currentTransaction.remove();
        return id != null && monitor.endTransaction(id, false);
    }

    /** Continues the transaction with the global id on the calling thread, under the name given. */
    public String beginContinuingTransactionAndAddCurrentThread(String globalTransactionID, String transactionName)
    {
        return monitor.continueTransaction(globalTransactionID, transactionName, new java.util.HashMap<String, String>())
                ? globalTransactionID : null;
    }

    /** Ends the transaction (the calling thread's originating one when no id is given), with its error if any. */
    public boolean removeCurrentThreadFromTransaction(String txnGUID, Throwable error)
    {
        String id = txnGUID != null ? txnGUID : currentTransaction.get();
        if (id == null) {
            return false;
        }
        return error == null ? monitor.endTransaction(id, false) : monitor.endTransactionWithError(id, false, error.getMessage(), error);
    }

    public String beginExternalCall(String endpointID, String destinationName, boolean http)
    {
        return null;
    }

    public void endExternalCall(boolean http, String destinationName)
    {
    }
}
