package com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Reads the correlation id that the sending side put on a received SQS message.
 */
final class MessageBodyExtractor {

    private MessageBodyExtractor() {
    }

    static String extract(Logger logger, Object message) {
        Object attributes = ReflectionUtil.invoke(message, "getMessageAttributes", true);
        if (!(attributes instanceof Map)) {
            logger.debug("SQS message without attributes");
            return null;
        }
        Object value = ((Map<?, ?>) attributes).get(SqsExitPointLogger.HEADER_ATTRIBUTE);
        Object id = value == null ? null : ReflectionUtil.invoke(value, "getStringValue", true);
        return id == null ? null : id.toString();
    }
}
