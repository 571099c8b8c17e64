package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Puts the exit call's correlation id on every message of an SQS batch send.
 */
final class SqsSendMessageBatchLogger {

    private SqsSendMessageBatchLogger() {
    }

    static void process(Logger logger, String exitCallId, Object batch)
            throws ClassNotFoundException, ReflectionAccessException {
        Object entries = ReflectionUtil.invokeMethod(batch, "getEntries");
        if (entries instanceof List) {
            for (Object entry : (List<?>) entries) {
                SqsExitPointLogger.process(logger, exitCallId, entry);
            }
        }
    }
}
