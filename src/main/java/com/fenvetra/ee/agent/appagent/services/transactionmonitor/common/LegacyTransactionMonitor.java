package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.AHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CacheLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallback;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.agent.util.TransactionKeys;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Starts and ends business transactions and enhances the current transaction
 * with properties, detail strings and errors.
 */
@Deprecated
public class LegacyTransactionMonitor implements CacheLifecycle {

    private static final Logger LOG = Logger.getLogger(xorString(xorChars("")));

    private final ConcurrentMap2<String, String> skippedTransactions = new BoundedCache<String, String>(5000, lookupStrings[2], lookupStrings[1]);

    /**
     * Exit callback set on the collector of every transaction started here.
     */
    private static final ExitCallback exitCallback = ExitCallbackFactory.create();

    /**
     * Exit call created by {@link #continueTransaction(String, String, Map)} on this thread;
     * {@link #reportDetail(String)} updates its detail string.
     */
    private static final ThreadLocalHolder<SnapshotExitCall> currentExitCall = new ThreadLocalHolder<SnapshotExitCall>();
    private final TransactionDelegate delegate;
    private final ThreadLocalHolder<Boolean> suppressed = new BooleanFlag();

    /**
     * @param service configuration manager
     * @param executor scheduler passed to the delegate
     * @param intervalMap settings passed to the delegate
     */
    public LegacyTransactionMonitor(IConfigManager service, TaskScheduler executor, Map<String, String> intervalMap) {
        delegate = new TransactionDelegate(this, service, executor, intervalMap);
    }

    /**
     * @param service configuration manager
     * @param executor scheduler passed to the delegate
     * @param delayEnabledLeft delay passed to the delegate
     * @param delayReadyLeft   delay passed to the delegate
     */
    
    public LegacyTransactionMonitor(IConfigManager service, TaskScheduler executor, int delayEnabledLeft, int delayReadyLeft) {
    	delegate = new TransactionDelegate(this, service, executor, delayEnabledLeft, delayReadyLeft);
    }
    
	public int getSize() {
		return  delegate.size();
	}

	public int getLimit() {
		return delegate.limit();
	}

    public void reset() {
    	delegate.reset();
        skippedTransactions.clear();
        try {
        	currentExitCall.clearAll();
        } catch (ReflectionException2 e) {
        	if (!e.isIgnorable()) {
        		LOG.warn(lookupStrings[4], e);
        	}
        }
        ExitCallSupport.clearExitCalls();
        try {
        	suppressed.clearAll();
        } catch (ReflectionException2 e) {
        	if (!e.isIgnorable()) {
        		LOG.warn(lookupStrings[3], e);
        	}
        }
    }

    public void onRestart() {
    }

    /**
     * Start new transaction with given name.
     *
     * @param transactionId unique ID of transaction.
     * @param transactionName name under which the transaction is registered
     * @param instrumentSnapshots
     */
    public String beginTransaction(String transactionId, String transactionName, boolean instrumentSnapshots ) {
      return beginTransaction(transactionId,transactionName,instrumentSnapshots,true);
    }

    /**
     * Start new transaction with given name.
     *
     * @param transactionId unique ID of transaction.
     * @param transactionName name under which the transaction is registered
     * @param instrumentSnapshots
     * @param isApplicationServer
     */
    public String beginTransaction(String transactionId, String transactionName, boolean instrumentSnapshots ,  boolean isApplicationServer ) {        
        TransactionContext2 old = TransactionMonitorService3.registry().get(transactionId);
        if (old != null) {
            LOG.info(lookupStrings[17]);
            endTransaction(transactionId, instrumentSnapshots);
        }
        // check if this transaction is allowed
        TransactionContext2 monitored = ExitCallSupport.createTransactionFromConfig(transactionId, true);
        if (monitored == null) {
            if (transactionId.startsWith(lookupStrings[20])) {
                skippedTransactions.put(transactionId, transactionId);
                LOG.info(lookupStrings[18]);
                return null;
            } else {
                LOG.warn(lookupStrings[19] + transactionId + "");
                return null;
            }
        }

        monitored.setApplicationServer(isApplicationServer);
        
        if (instrumentSnapshots) {
            monitored.setContinuationHandler(new ContinuationHandler(monitored));
            monitored.setInstrumented(true);
            if (AgentFlags.fastMode) {
                TransactionMonitorService3.context().attach(monitored);
                TransactionMonitorService3.context().activate(monitored);
            }
        } else {
            TransactionMonitorService3.context().attach(monitored);
            TransactionMonitorService3.context().activate(monitored);
        }
        monitored.getTracker().setExitCallback(exitCallback);
        TransactionMonitorService3.registry().register(monitored, transactionName);
        TransactionMonitorService3.context().setCallNode(monitored, RootNodeDescriptor.DEFAULT_ROOT);
        if (instrumentSnapshots)
            TransactionMonitorService3.context().asyncTracker().track(monitored);

        if (HotspotSettings.enabled)
            AHotspotInterceptor.startTransaction(monitored);
        
        delegate.addEntry(transactionId, transactionId, instrumentSnapshots, true);
        
        return transactionId;
    }


    /**
     * Start new transaction with given name. This transaction is an Exit Point.
     *
     * @param transactionName Name of transaction
     * @param transactionId Unique ID of transaction
     * @param instrumentSnapshots transaction needs to collect snapshots    
	 */
	public String beginExitTransaction(String transactionName, String transactionId, boolean instrumentSnapshots) {
        boolean fast = AgentFlags.fastMode;

    	// End a transaction that is still registered under this ID
    	TransactionContext2 txn = TransactionMonitorService3.registry().get(transactionId);
        if (txn != null) {
            LOG.info(lookupStrings[29]);
            endTransactionFast(transactionId, instrumentSnapshots);
        }

    	TransactionDescriptor td = ExitCallSupport.startEntryPoint(transactionName);
    	if(td == null) {
    		skippedTransactions.put(transactionId, transactionName);
    		LOG.warn(lookupStrings[26] + transactionName + lookupStrings[28] + transactionId + lookupStrings[30]);
    		return null;
    	}
    	
    	if(LOG.isDebugEnabled())
    		LOG.debug(lookupStrings[27] + td + "");
    	
        TransactionMonitorService3.context().begin(td);
        TransactionContext2 monitored = TransactionMonitorService3.context().getCurrentTransaction();
        monitored.getTracker().setExitCallback(exitCallback);

		TransactionMonitorService3.registry().register(monitored, transactionId);
        TransactionMonitorService3.context().setCallNode(monitored, RootNodeDescriptor.DEFAULT_ROOT);
		
        if (instrumentSnapshots) {
            monitored.setInstrumented(true);
            TransactionMonitorService3.context().asyncTracker().track(monitored);
            TransactionMonitorService3.context().clearCurrent();
            if(fast)
            	TransactionMonitorService3.context().activate(monitored);
        } else {
        	TransactionMonitorService3.context().activate(monitored);
        }

		if (HotspotSettings.enabled)
			AHotspotInterceptor.startTransaction(monitored);
		
		delegate.addEntry(transactionName, transactionId, instrumentSnapshots, false);

        if (AgentFlags.toggleCount != 0) AgentFlags.fastMode = !fast;
    	
        return transactionId;
	}
    
    /**
     * Switches given tx context to the current
     *
     * @param currentContextId
     * @param exitPointName
     */
    public boolean continueTransaction(String currentContextId, String exitPointName, Map<String, String> context) {

        TransactionContext2 txn = TransactionMonitorService3.registry().get(currentContextId);
        if (txn == null) {
            if (skippedTransactions.get(currentContextId) != null) {
                LOG.info(lookupStrings[21]);
                suppressed.set(true);
                return false;
            } else {
                LOG.warn(lookupStrings[24] + currentContextId + lookupStrings[5] + lookupStrings[22]);
                return false;
            }
        }

        if(TransactionMonitorService3.context().getCurrentTransaction() != null) {
            LOG.warn(lookupStrings[25]);
            reportError(null, null);
        }

        SnapshotCollector snapshot = snapshotOf(txn);
        if (snapshot == null) {
            if(LOG.isDebugEnabled())
                LOG.debug(lookupStrings[23]);
        }

        // construct an exit call for the asynchronous continuation
        String name = ExitCallSupport.startExitCall(txn, exitPointName, TransactionExitPointType.CUSTOM_ASYNC);
        currentExitCall.set(ExitCallSupport.currentExitCall());
        // End it immediately.
        ExitCallSupport.endExitCall(txn, 0, TransactionExitPointType.CUSTOM_ASYNC, false);

        // Create sub-transaction and register it under the exit call's name.
        TransactionContext2 monitored = ExitCallSupport.createTransactionFromConfig(name, false);
        if (monitored == null) {
            return false;
        }
        TransactionMonitorService3.registry().register(monitored, name);

        // Link the sub-transaction to the originating one.
        monitored.setDetailString(exitPointName);
        monitored.setParentId(currentContextId);

        TransactionMonitorService3.context().attach(monitored);
        monitored.getTracker().setExitCallback(exitCallback);
        TransactionMonitorService3.context().setCallNode(monitored, RootNodeDescriptor.DEFAULT_ROOT);

        addProperties(context);
        suppressed.set(false);

        delegate.addContext(monitored);

        return true;
    }

    /**
     * Reports detail string to the current data point
     *
     * @param identifier detail string
     * @return true if identifier was accepted
     */
    public boolean reportDetail(String identifier) {
        if(isSuppressed()) return false;
        if (identifier == null) return false;
        TransactionContext2 txn = TransactionMonitorService3.context().getCurrentTransaction();
        if (txn == null) return false;
        txn.setDetailString(identifier);
        SnapshotExitCall current = currentExitCall.get();
        if (current != null)
            current.setDetailString(identifier);
        return true;
    }

    private boolean isSuppressed() {
        return suppressed.get();
    }

    /**
     * Enhances the current transaction by adding property "key=value" to
     * current datapoint.
     *
     * @param key
     * @param value
     * @return true if property was accepted as valid.
     */
    public boolean addProperty(String key, String value) {
        if (key == null || isSuppressed()) return false;
        TransactionContext2 txn = TransactionMonitorService3.context().getCurrentTransaction();
        if (txn == null) return false;
        SnapshotCollector currentSnapshot = currentSnapshot();
        if (currentSnapshot != null) {
            currentSnapshot.addProperty(key, value);
        }
        return true;
        
    }

    /**
     * Enhances the current transaction by adding set of
     * KEY=VALUE pairs to current datapoint.
     *
     * @param context map of context properties
     * @return true if properties were accepted as valid.
     */
    public boolean addProperties(Map<String, String> context) {
        boolean fast = AgentFlags.fastMode;
        
    	if (!(context == null || context.isEmpty() || isSuppressed())) {
    		TransactionContext2 txn = TransactionMonitorService3.context().getCurrentTransaction();
    		if (txn == null) return false;
    		SnapshotCollector current = currentSnapshot();
    		if (current != null) {    	    		
    			for(String key : context.keySet()) {
    				current.addProperty(key, context.get(key));
    				if (fast) break;
    			}
    		}
    	}
    	else
    		return false;
    	
        return true;
    }

    /**
     * Returns current snapshot            
     *
     * @return snapshot of the current transaction, or null if there is none.
     */
    private SnapshotCollector currentSnapshot() {                
        TransactionContext2 txn = TransactionMonitorService3.context().getCurrentTransaction();
        if (txn == null) return null;
        return snapshotOf(txn);
    }

    /**
     * Returns snapshot of the given transaction.
     *
     * @param txn
     * @return
     */
    private SnapshotCollector snapshotOf(TransactionContext2 txn) {
        return txn.getSnapshot();
    }

    /**
     * Records an error, if given, on the current transaction and finishes it.
     * Returns false if there is no current transaction.
     *
     * @param message string describing the error, may differ from the toString()
     *                of the exception, so it can be passed here
     * @param t       exception that caused the error, may be null.
     * @return true
     */
    public boolean reportError(String message, Throwable t) {
        TransactionContext2 txn = TransactionMonitorService3.context().getCurrentTransaction();
        if (txn == null) {
            LOG.info(lookupStrings[0]);
            return false;
        }

        // record the error, if any
        if (t != null) {
            ErrorInfo errorInfo = ErrorClassifier.classify(t, message);
            TransactionMonitorService3.context().errorCollector().record(errorInfo);
            txn.addError(errorInfo);
        }
        try {
            finishTransaction(txn);
            return true;
        } finally {
            TransactionMonitorService3.context().clearCurrent();
            currentExitCall.remove();
        }
    }

    /**
     * Report finished transaction.
     *
     *
     * @param txn
     */
    public void finishTransaction(TransactionContext2 txn) {
        boolean fast = AgentFlags.fastMode;
        
        synchronized (txn) {
            if (!txn.isActive()) {
                LOG.info(lookupStrings[13] + txn.getName() + lookupStrings[14]);

            } else {
            	TransactionState state;

                // Forward the errors to the parent transaction
                if (txn.getTracker().isAsync()) {
                    TransactionContext2 parent = TransactionMonitorService3.registry().get(txn.getParentId());
                    if (parent != null) {
                        for (ErrorInfo errorInfo:txn.getErrors()) {
                            TransactionMonitorService3.context().errorCollector().record(errorInfo);
                            String cacheKey = TransactionKeys.keyOf(txn);

                            parent.getTracker().getErrorSink().add(errorInfo, cacheKey);
                            if (fast) {
                                break;
                            }
                        }
                    }
                }

		TransactionContext3 monitor = TransactionMonitorService3.context();
		state = monitor.getState();
                int result = txn.getTracker().complete(txn, state);
        		TransactionMonitor.notifyEnded(txn);
                monitor.complete(txn);
                TransactionMonitorService3.registry().unregister(txn);
                txn.setActive(false);
                delegate.removeContext(txn);   
                if (LOG.isDebugEnabled()) {
                    LOG.debug(lookupStrings[12] + txn.getName() +
                        lookupStrings[16] + Thread.currentThread() + lookupStrings[15] + result);
                }
                if (fast) {
                    LOG.info(lookupStrings[13] + txn.getName() + lookupStrings[14]);
                }
            }
        }
    }

    /**
     * Ends current transaction with or without a deferred closure.
     *
     * @param transactionId
     * @param deferred
     */
    public boolean endTransaction(String transactionId, boolean deferred) {
        return endTransactionWithError(transactionId, deferred, null, null);
    }

    /**
     * Ends current transaction
     *
     * @param transactionId
     * @param deferred
     * @param diagnosticMessage
     * @param errorCandidate
     * @return false if the transaction was not found.
     */
    public boolean endTransactionWithError(String transactionId, boolean deferred, String diagnosticMessage, Throwable errorCandidate) {
        TransactionContext2 txn = TransactionMonitorService3.registry().get(transactionId);
        if (txn == null) {
            if (skippedTransactions.get(transactionId) != null) {
                LOG.info(lookupStrings[11]);
                skippedTransactions.remove(transactionId);
                return false;
            } else {
                LOG.info(lookupStrings[9] + transactionId + lookupStrings[5] + lookupStrings[6]);
                return false;
            }
        }

        if (errorCandidate != null) {
            ErrorInfo errorInfo = ErrorClassifier.classify(errorCandidate, diagnosticMessage);
            TransactionMonitorService3.context().errorCollector().record(errorInfo);
        }

        // synchronized with finishTransaction
        synchronized (txn) {
            try {
                if (!txn.isActive()) {
                    LOG.info(lookupStrings[7]);

                } else {
                    TransactionContext3 monitor = TransactionMonitorService3.context();
                    if (deferred)
                    {                    
                        TransactionMonitorService3.context().asyncTracker().untrack(txn);
                    }

                    AbstractTransactionInterceptor.applySnapshotData(txn);

                    // Close an exit call that is still open
                    if (txn.getErrors() != null && !txn.isExitCallClosed()) {
                        TransactionMonitorService3.context().setCallNode(txn, txn.getCurrentExitCall().getCallNode());
                    }

                    TransactionContext3 mgmt = TransactionMonitorService3.context();
                    TransactionState state = mgmt.getState();

                    int result;
                    if (txn.isSnapshotEnabled()) {
                        result = txn.getTracker().complete(txn, state);
                    } else {
                        result = txn.getTracker().complete(txn, null);
                        txn.getTracker().applyResult(result);
                        txn.setUserExperience(RequestUserExperience.NORMAL);
                    }
                    TransactionMonitor.notifyEnded(txn);
                    monitor.complete(txn);
                    if (txn.isSnapshotEnabled()) {
                        TransactionMonitorService3.context().metricsReporter().report(result, txn);
                        TransactionMonitorService3.context().eventReporter().report(result, txn);
                    }
                    TransactionMonitorService3.registry().unregister(txn);
                    txn.setActive(false);
                    txn.cleanup();
                    this.delegate.removeEntry(transactionId);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(lookupStrings[10] + txn + lookupStrings[8] + result);
                    }
                }
            } finally {
                if (!deferred)
                	TransactionMonitorService3.context().clearCurrent();
            }
        }
        return true;


    }

    /**
     * Ends the transaction with the given ID.
     *
     * @param transactionId
     * @param deferred
     * @return false if the transaction was not found.
     */
    public boolean endTransactionFast(String transactionId, boolean deferred) {
        TransactionContext2 txn = TransactionMonitorService3.registry().get(transactionId);
        if (txn == null) {
            if (skippedTransactions.get(transactionId) != null) {
                LOG.info(lookupStrings[11]);
                skippedTransactions.remove(transactionId);
                return false;
            } else {
                LOG.info(lookupStrings[9] + transactionId + lookupStrings[5] + lookupStrings[6]);
                return false;
            }
        }

        // synchronized with finishTransaction
        synchronized (txn) {
            try {
                if (!txn.isActive()) {
                    LOG.info(lookupStrings[7]);

                } else {
                    TransactionContext3 monitor = TransactionMonitorService3.context();
                    if (deferred)
                    {                    
                        TransactionMonitorService3.context().asyncTracker().untrack(txn);
                    }

                    AbstractTransactionInterceptor.applySnapshotData(txn);

                    // Close an exit call that is still open
                    if (txn.getErrors() != null && !txn.isExitCallClosed()) {
                        TransactionMonitorService3.context().setCallNode(txn, txn.getCurrentExitCall().getCallNode());
                    }

				    TransactionContext3 mgmt = TransactionMonitorService3.context();
				    TransactionState state = mgmt.getState();

                    int result;
                    if (txn.isSnapshotEnabled()) {
                        result = txn.getTracker().complete(txn, state);
                    } else {
                        result = txn.getTracker().complete(txn, null);
                        txn.getTracker().applyResult(result);
                        txn.setUserExperience(RequestUserExperience.NORMAL);
                    }
                    TransactionMonitor.notifyEnded(txn);
                    monitor.complete(txn);
                    if (txn.isSnapshotEnabled()) {
                        TransactionMonitorService3.context().metricsReporter().report(result, txn);
                        TransactionMonitorService3.context().eventReporter().report(result, txn);
                    }
                    TransactionMonitorService3.registry().unregister(txn);
                    txn.setActive(false);
                    txn.cleanup();
                    delegate.removeEntry(transactionId);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(lookupStrings[10] + txn + lookupStrings[8] + result);
                    }
                }
            } finally {
                if (!deferred)
                    TransactionMonitorService3.context().clearCurrent();
            }
        }

        return true;
    }
    
    /**
     * Releases the transaction with the given ID in the delegate.
     *
     * @param transactionId
     */
    public void releaseTransaction(String transactionId) {
        delegate.removeEntry(transactionId);
    }

	private static char[] xorChars(final String source) {
		final char[] chars = source.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	private static String xorString(final char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			final char c = chars[i];
			int xor = 0x56;
			switch (i % 5) {
				case 0:  xor = 0x6f; break;
				case 1:  xor = 0x0a; break;
				case 2:  xor = 0x76; break;
				case 3:  xor = 0x75; break;
				default: xor = 0x56; break;
			}
			chars[i] = (char)(c ^ xor);
		}
		return new String(chars).intern();
	}	

private static final String[] lookupStrings =
{
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars(""))
};
}
