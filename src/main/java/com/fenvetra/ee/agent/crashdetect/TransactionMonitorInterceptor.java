package com.fenvetra.ee.agent.crashdetect;

/**
 * Thrown when crash files could not be uploaded to the controller.
 */
public class TransactionMonitorInterceptor extends Exception {

    public TransactionMonitorInterceptor(String message, Throwable cause) {
        super(message, cause);
    }
}
