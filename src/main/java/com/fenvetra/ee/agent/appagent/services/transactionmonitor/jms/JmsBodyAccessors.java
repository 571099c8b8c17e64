package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

/** The reflective signatures and the body getters of the JMS message API that the message readers call. */
public class JmsBodyAccessors {
    /** The getters of a message's body, tried in turn: text messages, then object messages. */
    public static final String[] ACCESSOR_NAMES = {"getText", "getObject"};

    protected static final Class<?>[] STRING_ARG_TYPES = {String.class};

    protected static final Class<?>[] TWO_STRING_ARG_TYPES = {String.class, String.class};
}
