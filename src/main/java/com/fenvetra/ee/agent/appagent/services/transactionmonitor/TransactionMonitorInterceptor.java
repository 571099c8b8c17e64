package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

import java.util.List;

public class TransactionMonitorInterceptor extends AbstractBciInterceptor implements QueueTypeIndex {
    public static final java.lang.String NAME;
    public static final java.lang.String DESCRIPTION;
    private static final Logger log;
    private static final int INTERCEPTOR_ID;
    private final TransactionContext3 context;
    private final CorrelationCache correlationCache;
    private final ServiceEndpointHandler endpointHandler;
    private static final java.lang.String[] MESSAGES;


    public TransactionMonitorInterceptor() {
        this(TransactionMonitorService3.getTransactionContext());
    }

    protected TransactionMonitorInterceptor(TransactionContext3 context) {
        this.context = context;
        this.correlationCache = context.getCorrelationCache();
        this.endpointHandler = new ServiceEndpointInterceptor();
    }

    public Object onMethodBeginTracked(Object caller, java.lang.String className, java.lang.String methodName, Object[] parameters, int idx) {
        return handleMethodBegin(caller, className, methodName, parameters, idx, (TransactionApi) TransactionMonitorService3.getTransactionApi());
    }

    protected Object handleMethodBegin(Object caller, java.lang.String className, java.lang.String methodName, Object[] parameters, int idx, TransactionApi transactionApi) {
        AsyncTransaction continued = null;
        if (!TransactionMonitorService3.enabled)
            return null;

        if (context.shouldSkipCall()) {
            context.clearSkipCall();
            if (log.isTraceEnabled()) {
                log.trace(MESSAGES[2]);
            }
            return null;
        }

        final Object correlationKey = getCorrelationKey(caller, parameters);
        AsyncTransaction transaction = transactionApi.getBoundTransaction(correlationKey);
        
        TransactionContext2 snapshotContext = context.getSnapshotContext();
        if (snapshotContext != null) {
            if( transaction != null){
            	SnapshotExitCall snapExit = transaction.getSnapshotExitCall();
            	if( null != snapExit ){
            			snapExit.setValid(false);
            			snapshotContext.onExitCallInvalidated();
            			 if (log.isDebugEnabled()) {
            	                log.debug(MESSAGES[0] + snapExit.getCallElement() + MESSAGES[4] + MESSAGES[5] + snapshotContext);
            			 }
            	}
            }
            
            // with a snapshot context present the exit call is invalidated and nothing is continued
            return null;
        }

        if (transaction != null) {
            if (log.isDebugEnabled()) {
                Object key = transaction.getId();
                log.debug(MESSAGES[3] + key);
            }
            updateTransactionName(caller, className, methodName, parameters, getTransactionOptions(idx), transaction);
            continued = transactionApi.continueTransaction(transaction);
            if (log.isDebugEnabled()) {
                log.debug(MESSAGES[1] + continued);
            }
            if (continued != null) {
                endpointHandler.onTransactionContinued(caller, className, methodName, parameters, idx, transaction, transactionApi, context);
            }
        }

        return continued;
    }

    /**
     * @param idx the interceptor ID
     * @return the {@link TransactionOptions} of the first match rule
     */
    private TransactionOptions getTransactionOptions(int idx) {
        return (TransactionOptions) BciRegistrar.getBciEntry(idx).getBindings()[0].getTransactionOptions();
    }


    /**
     * Updates the transaction name and the type id of the last call chain element.
     *
     * @param caller         {@link Object}
     * @param className      {@link String}
     * @param methodName     {@link String}
     * @param parameters     {@link Object}[]
     * @param transactionOptions {@link TransactionOptions}
     * @param transaction        {@link AsyncTransaction}
     */
    protected void updateTransactionName(Object caller, String className, String methodName, Object[] parameters, TransactionOptions transactionOptions,
            AsyncTransaction transaction) {
        boolean debug = log.isDebugEnabled();

        // NOTE: make sure correlation only done if enabled.
        if (!context.isCorrelationEnabled()) {
            return;
        }

        int ortType = transactionOptions.getCorrelationType();
        if (!(ortType == 5 || ortType == 6)) {
            // only these two correlation types are handled
            return;
        }

        String transactionName = TransactionMonitorService5.getTransactionName(caller, className, methodName, parameters, transactionOptions);
        if (debug) {
            log.debug(MESSAGES[11] + transactionName + MESSAGES[10]);
        }

        String currentBt = transaction.getTransactionName();
        if (currentBt == null || currentBt.equals(transactionName)) {
            log.debug(MESSAGES[14]);
        } else {
            Long btType = correlationCache.lookupTypeId(currentBt);
            String stringTypeId = String.valueOf(btType);
            if (btType == null) {
                log.debug(MESSAGES[8]);
                return;
            }
            List currentChain = transaction.getCallChain();
            if (currentChain.isEmpty()) {
                log.debug(MESSAGES[13]);
                return;
            }

            CallChainElement currentLeaf = (CallChainElement) currentChain.get(currentChain.size() - 1);
            if (currentLeaf == null) {
                log.debug(MESSAGES[12]);
                return;
            }

            // NOTE: only update the incoming callchain if the element is for the current transaction name.
            if (currentLeaf.getTypeId().equals(stringTypeId)) {
                //only replace if there is something to replace it with
                Long typeId = correlationCache.lookupTypeId(transactionName);
                if (typeId == null) {
                    if (debug) {
                        log.debug(MESSAGES[9] + transactionName + MESSAGES[16]);
                    }
                    return;
                }
                currentLeaf.setTypeId(String.valueOf(typeId));

                if (debug) {
                    log.debug(MESSAGES[15] + typeId);
                }
            }

            transaction.setTransactionName(transactionName);
        }
    }

    @Override
    public void onMethodEndTracked(Object invocationData, Object invokedObject, java.lang.String className, java.lang.String methodName,
                                   Object[] parameters, Throwable exception, Object userData, int idx) {
        if (log.isDebugEnabled()) {
            log.debug(MESSAGES[7] + invocationData + MESSAGES[6]);
        }

        if (invocationData == null) {
            return;
        }

        if (!TransactionMonitorService3.enabled)
            return;

        TransactionApi transactionApi = (TransactionApi) TransactionMonitorService3.getTransactionApi();

        if (invocationData instanceof Boolean) {
            transactionApi.removeCurrentThreadFromTransaction(exception);
            if (AgentFlags.flag == 0)
                return;
        }

        AsyncTransaction transaction = (AsyncTransaction) invocationData;

        TransactionContextHelper.logAsyncConfig(log, transaction, context.getSnapshotContext(), this.context.getTransactionTracker());

        this.context.getTransactionTracker().transactionEnded(transaction);

        transactionApi.endContinuingTransactionAndRemoveCurrentThread(exception);

        endpointHandler.onTransactionEnded(exception != null);
    }

    /**
     * Return a key that should be used to correlate Transaction Begin and End.  The default implementation
     * uses the caller Object as the correlation Key.
     *
     * @param caller     {@link Object}
     * @param parameters {@link Object}[]
     * @return {@link Object}
     */
    public Object getCorrelationKey(Object caller, Object[] parameters) {
        return caller;
    }

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    public java.lang.String getName() {
        return NAME;
    }

    @Override
    public java.lang.String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public int getPriority() {
        return 9700;
    }


    static {
        java.lang.String[] messages = new java.lang.String[17];
        DESCRIPTION = xorDecode(toXorChars(""));
        NAME = xorDecode(toXorChars(""));
        messages[0] = xorDecode(toXorChars(""));
        messages[1] = xorDecode(toXorChars(""));
        messages[2] = xorDecode(toXorChars(""));
        messages[3] = xorDecode(toXorChars(""));
        messages[4] = xorDecode(toXorChars(""));
        messages[5] = xorDecode(toXorChars(""));
        messages[6] = xorDecode(toXorChars(""));
        messages[7] = xorDecode(toXorChars(""));
        messages[8] = xorDecode(toXorChars(""));
        messages[9] = xorDecode(toXorChars(""));
        messages[10] = xorDecode(toXorChars(""));
        messages[11] = xorDecode(toXorChars(""));
        messages[12] = xorDecode(toXorChars(""));
        messages[13] = xorDecode(toXorChars(""));
        messages[14] = xorDecode(toXorChars(""));
        messages[15] = xorDecode(toXorChars(""));
        messages[16] = xorDecode(toXorChars(""));
        MESSAGES = messages;
        log = Logger.getLogger(xorDecode(toXorChars("")));
        INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.AsyncHandOffExecutionInterceptor.ordinal();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 'm');
        return chars;
    }

    private static java.lang.String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 51;
                    break;
                case 1:
                    xor = 81;
                    break;
                case 2:
                    xor = 86;
                    break;
                case 3:
                    xor = 92;
                    break;
                default:
                    xor = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new java.lang.String(chars).intern();
    }
}
