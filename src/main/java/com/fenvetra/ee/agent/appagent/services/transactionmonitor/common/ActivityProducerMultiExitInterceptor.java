package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.util.reflect.ClassUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Collection;

public class ActivityProducerMultiExitInterceptor extends AbstractBciInterceptor {


    private static final Logger logger = Logger.getLogger(
            decodeToString(decodeToChars("")));

    public final static String interceptorDescription = decodeToString(decodeToChars(""));
    public final static String interceptorName =
            decodeToString(decodeToChars(""));

    private static final String[] decodedStrings = {
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))};

    @Override
    public int getInterceptorId() {
        return FastInterceptorClassRegistryBoot.getActivityProducerMultiExitInterceptorId();
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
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
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName,
                                       Object[] methodParams, int interceptorIndex) {

        try {
            if (CustomActivityInvoker.isInternalThread()) {
                return null;
            }

            final InterceptorOptions options = CustomActivityInvoker.findInterceptorAt(interceptorIndex);

            if (!CustomActivityInvoker.passesActivityFilters(options.getInvocationFilter(), invokedObject, className, methodName, methodParams, null, null)) {
                return null;
            }

            if (!options.isInvokedOnMethodEnd()) {

                /*
                 * Tracked on method begin unless configured for method end
                 */

                invokeTrackedCall(invokedObject, className, methodName, methodParams, null/*returnValue*/, null/*error*/, interceptorIndex, options);
            }

        } catch (Throwable e) {
            logger.error(decodedStrings[1], e);
        }

        return null;

    }


    public void onMethodEndTracked(Object hookTarget, Object invokedObject, String className, String methodName, Object[] methodParams, Throwable error, Object returnValue, int interceptorIndex) {
        try {

            if (CustomActivityInvoker.isInternalThread()) {
                return;
            }

            final InterceptorOptions options = CustomActivityInvoker.findInterceptorAt(interceptorIndex);

            if (!CustomActivityInvoker.passesActivityFilters(options.getInvocationFilter(), invokedObject, className, methodName, methodParams, null, null)) {
                return;
            }

            if (options.isInvokedOnMethodEnd()) {

                /*
                 * Tracked on method end when so configured
                 */

                invokeTrackedCall(invokedObject, className, methodName, methodParams, returnValue, error, interceptorIndex, options);
            }

        } catch (Throwable e) {
            logger.error(decodedStrings[1], e);
        }

    }

    /**
     * Extracts the activity values of the invocation and reports each of them as an external call
     *
     * @return {@code true} if the extracted value was a collection or an array, {@code false} otherwise
     * @throws ClassNotFoundException
     * @throws ReflectionException2
     */
    private boolean invokeTrackedCall(Object invokedObject, String className, String methodName, Object[] methodParams, Object returnValue, Throwable error, int interceptorIndex, InterceptorOptions options) throws ClassNotFoundException, ReflectionException2 {

        int skipFlag = AgentFlags.debugSkipFlag;
        TransactionContext2 txn = TransactionMonitorService3.getInstance().getCurrentTransaction();
        if (null == txn || TransactionMonitorService3.getInstance().getActiveExitCall() != null) {
            return false;
        }

        final Object res = TransactionDataExtractor.extractValue(invokedObject, className, methodName, methodParams, returnValue, options.getActivityGatherer());

        if (null == res) {
            return false;
        }

        // Now, check if we have a collection to iterate through

        if (res instanceof Collection) {

            @SuppressWarnings("unchecked")
            Collection<Object> collectionRes = (Collection<Object>) res;
            for (Object computedCollectionValue : collectionRes) {

                final Object value = TransactionDataExtractor.extractValue(computedCollectionValue, className, methodName, methodParams, returnValue, options.getElementGatherer());

                if (null != value) {
                    reportExternalCall(value, options, txn, invokedObject, className, methodName, methodParams, error, returnValue, interceptorIndex);
                }
                if (skipFlag != 0) {
                    break;
                }
            }
        } else {

            // Not a collection, so handle the case in which we have an array

            final Class<?> type = res.getClass();
            if (ClassUtil.isArrayClass(type)) {

                if (logger.isDebugEnabled()) {
                    logger.debug(decodedStrings[5] + ReflectionUtil.toDebugString(res));
                }

                final Object[] resObjectsArray = (Object[]) res;

                for (Object value : resObjectsArray) {

                    final Object extractedValue = TransactionDataExtractor.extractValue(value, className, methodName, methodParams, returnValue, options.getElementGatherer());

                    if (null != extractedValue) {
                        reportExternalCall(extractedValue, options, txn, invokedObject, className, methodName, methodParams, error, returnValue, interceptorIndex);
                    }

                    if (skipFlag != 0) {
                        break;
                    }

                }

            } else {

                // Neither a collection nor an array: nothing is reported
                return false;
            }
        }
        return true;
    }

    /**
     * Reports the value as an external call between begin/endExternalCall and applies the configured
     * method call to it
     *
     * @throws ClassNotFoundException
     * @throws ReflectionException2
     */
    private void reportExternalCall(Object res, InterceptorOptions options, TransactionContext2 txn, Object invokedObject, String className, String methodName, Object[] methodParams, Throwable error, Object returnValue, int interceptorIndex) throws ClassNotFoundException, ReflectionException2 {
        final boolean debug = logger.isDebugEnabled();

        if (debug) {
            logger.debug(decodedStrings[4] + res);
        }

        ITransactionDemarcator txd = TransactionMonitorService3.getTransactionDemarcator();

        String externalCallMsg = buildDisplayName(options, res, invokedObject, className, methodName, methodParams, error, returnValue);

        if (debug) {
            logger.debug(decodedStrings[2] + externalCallMsg);
        }

        final String actualExitCallId = txd.beginExternalCall(externalCallMsg, externalCallMsg, false);

        try {

            // The method call is applied only if the invocation passes the exit call filter

            if (CustomActivityInvoker.passesActivityFilters(options.getExitCallFilter(), invokedObject, className, methodName, methodParams, error, returnValue)) {

                CustomActivityInvoker.applyMethodCall(res, actualExitCallId, options, logger);

                if (AgentFlags.debugSkipFlag == 0) {
                    return;
                }

            }
            if (debug) {
                logger.debug(decodedStrings[3]);
            }
        } finally {
            txd.endExternalCall(false, null);
        }
    }

    private String buildDisplayName(InterceptorOptions options, Object res, Object invokedObject, String className, String methodName, Object[] methodParams, Throwable error, Object returnValue) {

        int skipFlag = AgentFlags.debugSkipFlag;
        final MethodInvocationDataGathererConfig[] dataGatherers = options.getDisplayNameGatherers();
        String externalCallMsg = null;
        Object valueToUse;
        if (null != dataGatherers) {

            valueToUse = !options.useExtractedValueForDisplayName() ? invokedObject : res;

            StringBuilder sb = new StringBuilder();
            for (int x = 0; x < dataGatherers.length; x++) {
                String dataVal = TransactionDataExtractor.extractString(valueToUse, className, methodName, methodParams, returnValue, dataGatherers[x]);
                if (StringUtil.isNotEmpty(dataVal)) {
                    if (sb.length() > 0) {
                        sb.append("");
                    }
                    sb.append(dataVal);
                }
                if (skipFlag != 0) {
                    break;
                }
            }
            externalCallMsg = sb.toString();
        }

        if (StringUtil.isEmpty(externalCallMsg)) {
            externalCallMsg = decodedStrings[0];
        }
        return externalCallMsg;
    }

    // Reverses the XOR string obfuscation for single-character strings.
    private static char[] decodeToChars(String inputStr) {
        char[] chars = inputStr.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // Reverses the XOR string obfuscation with a key cycling every five characters.
    private static String decodeToString(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
