package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ServiceRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionApi;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionServiceProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.util.IdGenerator;
import com.fenvetra.ee.util.collections.PropertyMap;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Map;

public class TransactionApiImpl extends BaseTransactionMonitor implements TransactionApi {
    private static final Logger log =Logger.getLogger(decodeString(toCharArray("")));
    private final DefaultTransactionManager transactionManager;
    private final ExitCallTracker externalCallTracker = new ExitCallTracker();
    private  ContextStore contextStore;
    private final PropertyTracker propertyTracker;
    private final PropertyMap sharedProperties = new SharedPropertyMap();


    public TransactionApiImpl(IConfigManager configManager, TaskScheduler taskScheduler, ConfigData configData, TransactionServiceProvider serviceProvider) {
        super();

        contextStore = new ThreadContextStore();
        transactionManager = new DefaultTransactionManager(configManager, taskScheduler, configData.getTransactionSettings(), contextStore, serviceProvider);
        propertyTracker = new PropertyTracker();
    }


    public TransactionApiImpl(IConfigManager configManager, TaskScheduler taskScheduler, int qSize, int numExpFlushThreads, TransactionServiceProvider serviceProvider) {
        super();
        contextStore = new ThreadContextStore();
        transactionManager = new DefaultTransactionManager(configManager, taskScheduler, qSize,numExpFlushThreads,contextStore, serviceProvider);
        propertyTracker = new PropertyTracker();
    }



    public ContextStore getContextStore() {
        return contextStore;
    }

    public void onDataCollected(ServiceConfigData serviceConfigData) {
    }

    public void onConfigChanged(ConfigData configData, IConfigManager configManager) {
    }

    public void onInstrumentationChanged(BciEngineContext bciEngineContext) {

    }

    public void start() {
        reset();
    }

    public int getActiveTransactionCount() {
        return transactionManager.getActiveCount();
    }

    public int getCompletedTransactionCount() {
        return transactionManager.getPendingCount();
    }

    public AsyncTransaction getTransactionForObject(Object obj, AsyncTransaction anonTxn) {
        return propertyTracker.getTransactionForObject(obj, anonTxn);
    }

    public AsyncTransaction bindTransactionToObject(Object obj, AsyncTransaction object) {
        return propertyTracker.bindTransactionToObject(obj, object);
    }

    public boolean isObjectBound(Object obj) {
        return propertyTracker.isObjectBound(obj);
    }

    public AsyncTransaction getBoundTransaction(Object obj) {
        return propertyTracker.getBoundTransaction(obj);
    }

    public void unbindObject(Object obj, String txnUUID) {
        throw new UnsupportedOperationException();
    }

    public String getObjectName(Object obj) {
        throw new UnsupportedOperationException();
    }


    public void reset() {
        transactionManager.reset();
        contextStore.reset();
    }

    public void stop() {
    }


    public void setTransactionProperty(String key, String value) {
        transactionManager.addSnapshotProperty(key, value);
    }

    public void attachTransactionContext(TransactionContext2 contextData) {
        if(null == contextData || null == contextData.getAsyncTransaction())
            return;
        transactionManager.attachTransactionContext(contextData);
    }

    public String beginExternalCall(Map<String, String> exitPointAttrs, String destinationName, boolean http) {
        return externalCallTracker.startExitCallWithParams(exitPointAttrs, destinationName, http);
    }


    public String beginExternalCall(String endpointID, String destinationName, boolean http) {
        return externalCallTracker.startExitCall(endpointID, destinationName, http);
    }


    public void endExternalCall(boolean http, String destinationName) {
        externalCallTracker.endExitCall(http, destinationName);

    }

    /**
     * Begins a continuing transaction with the given global identifier and name and
     * adds the current thread to it.
     *
     * @param globalTransactionID A globally unique transaction identifier.
     * @param transactionName     The logical name of the transaction.
     * @return null if the identifier is empty, the monitor is disabled or an error occurs.
     * @see #endContinuingTransactionAndRemoveCurrentThread()
     */
    public String beginContinuingTransactionAndAddCurrentThread(String globalTransactionID, String transactionName) {
        if (StringUtil.isNullOrEmpty(globalTransactionID)) {
            if (log.isDebugEnabled()) {
                log.debug(decodedStrings[0x7]);
            }
            return null;
        }
        try {
            if (isDisabled())
                return null;
            return transactionManager.startExitPoint(globalTransactionID,transactionName, false);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x8] + globalTransactionID + decodedStrings[0x4] + decodedStrings[0x5] + transactionName + "", e);
            return null;
        }
    }

    /**
     * Continue executing a Transaction.
     *
     * @param target The transaction to continue.
     * @return null if the target is null, the monitor is disabled or an error occurs.
     * @see #endContinuingTransactionAndRemoveCurrentThread()
     */
    public AsyncTransaction continueTransaction(AsyncTransaction target) {
        if (target == null) {
            if (log.isDebugEnabled()) {
                log.debug(decodedStrings[0x16]);
            }
            return null;
        }
        try {
            if (isDisabled())
                return null;
            return transactionManager.startAsyncTransaction(target, false);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x17] + target, e);
            return null;
        }
    }

    public boolean endContinuingTransactionAndRemoveCurrentThread() {
        return endContinuingTransactionAndRemoveCurrentThread(null);
    }
    /**
     * Stops a continue transaction
     *
     * @param error The exception to associate with the transaction.
     * @return true if the transaction is stopped.
     */
    public boolean endContinuingTransactionAndRemoveCurrentThread(Throwable error) {
        try {
            if (isDisabled())
                return false;
            // Get the current context data, if any.
            TransactionContext2 contextData = ServiceRegistry.getThreadContextManager().getCurrentContext();
            if (contextData == null) {
                if (log.isDebugEnabled()) {
                    log.debug(decodedStrings[0x14]);
                }
                return false;
            }
            final AsyncTransaction aTxn = contextData.getAsyncTransaction();
            if (aTxn == null) {
                if (log.isDebugEnabled()) {
                    log.debug(decodedStrings[0x13]);
                }
                return false;
            }
            if(null!=error){
                ErrorInfo errorInfo= ErrorClassifier.classify(error,null);
                ServiceRegistry.getThreadContextManager().getErrorCollector().addError(errorInfo);
            }

            return transactionManager.endTransaction((TransactionHandle)aTxn, false);

        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x15], e);
            return false;
        }
    }

    /**
     * Directly returns the global identifier of the current transaction.
     *
     * @return The global identifier if in an active transaction; otherwise, null.
     * @see #setUniqueIdentifierForTransaction(String)
     */
    public String getUniqueIdentifierForTransaction() {
        try {
            if (isDisabled())
                return null;
            return ServiceRegistry.getTransactionIdManager().getUniqueIdentifier();
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x1], e);
            return null;
        }
    }

    /**
     * Associates a global identifier with the current transaction.
     *
     * @param txnGUID A globally unique transaction identifier.
     * @return true if the identifier was successfully associated with the Transaction.
     * @throws IllegalArgumentException if the identifier is empty.
     * @see #getUniqueIdentifierForTransaction()
     */
    public boolean setUniqueIdentifierForTransaction(String txnGUID) throws IllegalArgumentException {
        if (StringUtil.isNullOrEmpty(txnGUID))
            throw new IllegalArgumentException(decodedStrings[0x1f] + txnGUID + decodedStrings[0x20]);
        try {

            if (isDisabled())
                return false;
            return ServiceRegistry.getTransactionIdManager().setUniqueIdentifier(txnGUID);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x21], e);
            return false;
        }
    }

    public boolean addCurrentThreadToTransaction(String txnGUID, String name, Map<String, String> properties) {
        if (StringUtil.isNullOrEmpty(txnGUID)) {
            log.info(decodedStrings[0xa]);
            return false;
        }
        try {
            if (isDisabled())
                return false;

            return transactionManager.endTransaction(txnGUID, name, properties);
        } catch (Throwable e) {
            log.error(decodedStrings[0x9] + txnGUID + "", e);
            return false;
        }
    }

    /**
     * Adds the current thread to the given transaction.
     *
     * @param target The transaction to add the thread to
     * @param name A name for the thread
     * @param properties A dictionary of String key / value pairs of arbitrary context for the thread
     * @return true if the thread was successfully added to the transaction.
     */
    public boolean addCurrentThreadToAsyncTransaction(AsyncTransaction target, String name, Map<String, String> properties) {
        if(null==target){
            log.info(decodedStrings[0x1e]);
            return false;
        }
        try {
            if (isDisabled())
                return false;
            return transactionManager.endTransaction(target, name, properties);
        } catch (Throwable e) {
            log.error(decodedStrings[0x1d] + name + decodedStrings[0x1c] + target + "", e);
            return false;
        }
    }


    public boolean removeCurrentThreadFromTransaction(Throwable error) {
        return removeCurrentThreadFromTransaction(null, error);
    }

    public boolean removeCurrentThreadFromTransaction(String txnGUID, Throwable error) {
        try {
            if (isDisabled())
                return false;
            return transactionManager.endTransaction(txnGUID,error);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x12], e);
            return false;
        }
    }

    public boolean setActivityNameForCurrentThread(String qual) {
        try {
            if (isDisabled())
                return false;
            return transactionManager.setDetail(qual);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x0] + qual + "", e);
            return false;
        }
    }

    public boolean addPropertyForCurrentThread(String name, String value) {
        try {
            if (isDisabled())
                return false;
            return transactionManager.addSnapshotProperty(name,value);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x1b], e);
            return false;
        }
    }

    public boolean addPropertiesForCurrentThread(Map<String, String> props) {
        try {
            if (isDisabled())
                return false;
            return transactionManager.addSnapshotProperties(props);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x2], e);
            return false;
        }
    }

    public String extractTransactionHeaderFromJMSMessage(Object jmsMsg) throws IllegalArgumentException {
        //todo impl
        return null;
    }

    public String beginContinuingTransaction(String globalTransactionID, String transactionName) {
        if (StringUtil.isNullOrEmpty(globalTransactionID)) {
            log.info(decodedStrings[0x1a]);
            return null;
        }
        try {
            if (isDisabled())
                return null;
            if (StringUtil.isNullOrEmpty(transactionName))
                transactionName = StringUtil.extractName(globalTransactionID);
            if (transactionName == null) {
                log.info(decodedStrings[0x18] + globalTransactionID);
                return null;
            }
            return transactionManager.startExitPoint(globalTransactionID, transactionName, true);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x19] + globalTransactionID + decodedStrings[0x4] + decodedStrings[0x5] + transactionName + "", e);
            return null;
        }
    }




    public boolean endContinuingTransaction(String globalTransactionID) {
        if (StringUtil.isNullOrEmpty(globalTransactionID)) {
            log.info(decodedStrings[0xd]);
            return false;
        }
        try {
            if (isDisabled())
                return false;
            return transactionManager.endExitPoint(globalTransactionID, true);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0xe] + globalTransactionID + "", e);
            return false;
        }

    }

    public String beginOriginatingTransaction(String globalTransactionID, String transactionName) throws IllegalArgumentException {
        if (globalTransactionID == null) {
            throw new IllegalArgumentException(decodedStrings[0x6]);
        }
        try {
            if (isDisabled())
                return null;
            if (StringUtil.isNullOrEmpty(transactionName)) {
                transactionName = IdGenerator.next();
            }
            return transactionManager.startTransaction(globalTransactionID, transactionName, true);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x3] + globalTransactionID + decodedStrings[0x4] + decodedStrings[0x5] + transactionName + "", e);
            return null;
        }
    }

    public boolean endOriginatingTransaction(String globalTransactionID) {
        if (StringUtil.isNullOrEmpty(globalTransactionID)) {
            log.info(decodedStrings[0xf]);
            return false;
        }
        try {
            if (isDisabled())
                return false;
            return transactionManager.endTransaction(globalTransactionID, true);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x10] + globalTransactionID + "", e);
            return false;
        }
    }


    public String beginOriginatingTransactionAndAddCurrentThread(String globalTransactionID, String transactionName) {
        if (globalTransactionID == null) {
            throw new IllegalArgumentException(decodedStrings[0x6]);
        }
        try {
            if (isDisabled())
                return null;
            if (StringUtil.isNullOrEmpty(transactionName)) {
                transactionName = IdGenerator.next();
            }
            return transactionManager.startTransaction(globalTransactionID, transactionName, false);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0x11] + globalTransactionID + decodedStrings[0x4] + decodedStrings[0x5] + transactionName + "", e);
            return null;
        }
    }


    /**
     * Ends the originating transaction identified by the current unique identifier
     * and removes the current thread from it.
     *
     * @return false if there is no current identifier, the monitor is disabled or an error occurs.
     */

    public boolean endOriginatingTransactionAndRemoveCurrentThread() {
        try {
            if (isDisabled())
                return false;

            String globalTransactionID = getUniqueIdentifierForTransaction();
            if (globalTransactionID == null) {
                log.info(decodedStrings[0xc]);
                return false;
            }
            return transactionManager.endTransaction(globalTransactionID, false);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0xb], e);
            return false;
        }
    }

    public boolean endOriginatingTransactionAndRemoveCurrentThread(String transactionName,  Throwable error) {
        try {
            if (isDisabled())
                return false;
            String globalTransactionID = getUniqueIdentifierForTransaction();
            if (globalTransactionID == null) {
                log.info(decodedStrings[0xc]);
                return false;
            }
            return transactionManager.endTransaction(globalTransactionID, false, transactionName, error);
        } catch (Throwable e) {
            TransactionApiImpl.log.error(decodedStrings[0xb], e);
            return false;
        }
    }


    static Logger getLogger() {
        return log;
    }

    /*===============Inline decryption code starts here==========================*/
    
    private static final String[] decodedStrings = { 
    	decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), 
    	decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), 
    	decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), 
    	decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")) };

    private static String decodeString(final char[] arr) {
    	// how many iterations to do
    	int l = arr.length;
    	// loop keys
    	int t=0;

    	// do code for each entry
    	for (int q=0;q<l;q++) {
    		
    		// this is the xor 'key' algorithm
	    	switch(t) {
	    		case 0 : arr[q] = (char) (arr[q] ^ 0x52);
	    			break;
	    		case 1 : arr[q] = (char) (arr[q] ^ 0x7e);
	    			break;
	    		case 2 : arr[q] = (char) (arr[q] ^ 0x66);
	    			break;
	    		case 3 : arr[q] = (char) (arr[q] ^ 0x56);
	    			break;
	    		case 4 : arr[q] = (char) (arr[q] ^ 0x72);
	    			break;
	    	}
	    	t = (t + 1) % 5;
    	}

    	return new String(arr).intern();
    }



	private static char[] toCharArray(String k) {
	    char[] cs = k.toCharArray();
	    // single-character strings get an extra xor on their only char
	    if (cs.length == 1) {
	    	cs[0]=(char) (cs[0] ^ 0x72);
	    }
	    
	    return cs;
	 }
}
