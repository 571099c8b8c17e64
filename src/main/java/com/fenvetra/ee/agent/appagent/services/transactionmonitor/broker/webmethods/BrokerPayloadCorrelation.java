package com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

/**
 * Carries the correlation header in a string field of a broker event.
 */
final class BrokerPayloadCorrelation {

    static final String HEADER_FIELD = "correlationHeader";
    private static final Class<?>[] GET_TYPES = {String.class};
    private static final Class<?>[] SET_TYPES = {String.class, String.class};

    private BrokerPayloadCorrelation() {
    }

    static String readHeader(Logger logger, Object event) {
        if (event == null) {
            return null;
        }
        try {
            Object header = ReflectionUtil.invokeMethod(event, "getStringField", GET_TYPES, new Object[] {HEADER_FIELD});
            return header == null ? null : header.toString();
        } catch (RuntimeException e) {
            logger.debug("Broker event without correlation header", e);
            return null;
        }
    }

    static void writeHeader(Logger logger, Object event, String header) {
        if (event == null || header == null) {
            return;
        }
        try {
            ReflectionUtil.invokeMethod(event, "setStringField", SET_TYPES, new Object[] {HEADER_FIELD, header});
        } catch (RuntimeException e) {
            logger.debug("Cannot put the correlation header on a broker event", e);
        }
    }
}
