package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfig;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfigType;
import org.apache.log4j.Logger;

import java.util.Iterator;

public class ClassMethodDemarcationInterceptor extends AbstractBciInterceptor {

    private final Logger logger = Logger.getLogger(decodeString(prepareChars("")));

    private static final String interceptorName = decodeString(prepareChars(""));
    private static final String interceptorDescription = decodeString(prepareChars(""));
    private static final int interceptorId = FastInterceptorClassRegistry.Id.ETELatencyDemarcatorInterceptor.ordinal();

    private final TransactionContext3 transactionContext = TransactionMonitorService3.getInstance();

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] parms, int traceId) {
        if (logger.isDebugEnabled()) {
            logger.debug(decodeString(prepareChars("")));
        }
        AsyncTransaction tx = null;
        AsyncTransaction currentTx = currentTransaction();
        if (currentTx != null && currentTx.getConfigs() == null) {
            AsyncTransactionConfigManager atcm = TransactionMonitorService3.getConfigManager();
            if (atcm != null) {
                currentTx.setConfigs(atcm.getConfigs(currentTx.getTransactionId()));
            }
        }
        if (currentTx != null && currentTx.isActive() && currentTx.getConfigs() != null) {
            tx = currentTx;
        }
        return tx;
    }

    private AsyncTransaction currentTransaction() {
        AsyncTransaction tx = null;
        TransactionContext2 currentContext = this.transactionContext.getCurrentContext();
        if (currentContext != null) {
            tx = currentContext.getAsyncTransaction();
        }
        return tx;
    }

    public void onMethodEndTracked(Object returnedObject, Object thrownObject, String className, String methodName, Object[] parms, Throwable throwable, Object invokedObject, int traceId) {
        if (logger.isDebugEnabled()) {
            logger.debug(decodeString(prepareChars("")));
        }

        if (returnedObject instanceof AsyncTransaction) {
            AsyncTransaction tx = (AsyncTransaction) returnedObject;

            Iterator iterator = tx.getConfigs().iterator();
            while (iterator.hasNext()) {
                AsyncTransactionConfig config = (AsyncTransactionConfig) iterator.next();
                if (config.getConfigType() == AsyncTransactionConfigType.CLASS_METHOD_DEMARCATION) {
                    com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition methodDefinition = config.getMethodDefinition();

                    boolean matches = TransactionDataExtractor.matchesDefinition(methodDefinition, thrownObject, className, methodName, parms, throwable, invokedObject);

                    if (matches) {
                        long transactionId = this.transactionContext.getTransactionTracker().reportFlagged(tx, true);
                        if (transactionId < 0 || !logger.isDebugEnabled()) {
                            break;
                        }
                        TransactionContext2 currentContext = this.transactionContext.getCurrentContext();
                        if (currentContext != null) {
                            logger.debug(String.format(decodeString(prepareChars("")), currentContext.getEntryName(), config));
                        }
                        break;
                    }
                }
            }
        }
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    /*
     * Decodes an XOR-obfuscated string constant.
     */
    private static char[] prepareChars(final String encoded) {
        char[] chars = encoded.toCharArray();
        return chars;
    }
    
    private static String decodeString(final char[] chars) {
        char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    result[i] ^= (char) 36;
                    break;
                case 1:
                    result[i] ^= (char) 1;
                    break;
                case 2:
                    result[i] ^= (char) 106;
                    break;
                case 3:
                    result[i] ^= (char) 116;
                    break;
                default:
                    result[i] ^= (char) 106;
                    break;
            }
        }
    
        return new String(result).intern();
    }
}
