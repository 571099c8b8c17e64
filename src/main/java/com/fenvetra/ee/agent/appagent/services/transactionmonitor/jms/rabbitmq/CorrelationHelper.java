package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

/** Writes the correlation into an outgoing message's headers, reads the headers object, and undoes the write. */
interface CorrelationHelper {

    /** Puts the correlation into the headers of the message properties {@code parm}. */
    void update(Object parm, String guid) throws Exception;

    /** The headers object of the message properties {@code parm}. */
    Object fetch(Object parm) throws Exception;

    /** Takes the correlation out of the headers again. */
    void release(Object parm) throws Exception;
}
