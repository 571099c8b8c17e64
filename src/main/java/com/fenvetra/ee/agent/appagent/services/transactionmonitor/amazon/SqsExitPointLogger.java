package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

/**
 * Puts the exit call's correlation id on an outgoing SQS message as a message attribute, for the
 * receiving side's entry point to continue the transaction.
 */
final class SqsExitPointLogger {

    /** The message attribute the correlation id travels in. */
    static final String HEADER_ATTRIBUTE = "correlation-header";
    private static final String ATTRIBUTE_VALUE_CLASS = "com.amazonaws.services.sqs.model.MessageAttributeValue";

    private SqsExitPointLogger() {
    }

    static void process(Logger logger, String exitCallId, Object request)
            throws ClassNotFoundException, ReflectionAccessException {
        Class<?> valueClass = Class.forName(ATTRIBUTE_VALUE_CLASS, false, request.getClass().getClassLoader());
        Object value;
        try {
            value = valueClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            logger.debug("Cannot create an SQS message attribute", e);
            return;
        }
        ReflectionUtil.invokeMethod(value, "setDataType", new Class<?>[] {String.class}, new Object[] {"String"});
        ReflectionUtil.invokeMethod(value, "setStringValue", new Class<?>[] {String.class}, new Object[] {exitCallId});
        ReflectionUtil.invokeMethod(request, "addMessageAttributesEntry", new Class<?>[] {String.class, valueClass},
                new Object[] {HEADER_ATTRIBUTE, value});
        if (logger.isDebugEnabled()) {
            logger.debug("Correlation id " + exitCallId + " put on SQS message");
        }
    }
}
