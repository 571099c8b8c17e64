package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.net.InetAddress;

/** Reads the broker host of a RabbitMQ client connection's frame handler (its getAddress()). */
final class RabbitMQConnectionHelper {

    private static final String ADDRESS_GETTER = "getAddress";

    private RabbitMQConnectionHelper() {
    }

    /** The host name the connection reaches, or null where none can be read. */
    static String getHostName(Object frameHandler) {
        if (frameHandler == null) {
            return null;
        }
        try {
            Object address = ReflectionUtil.invokeMethod(frameHandler, ADDRESS_GETTER);
            if (address instanceof InetAddress) {
                return ((InetAddress) address).getHostName();
            }
            return address == null ? null : address.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
