package com.appdynamics.apm.appagent.api;

/**
 * Marks where business transactions begin and end on the current thread, and where they call out.
 */
public interface ITransactionDemarcator {

    String beginOriginatingTransactionAndAddCurrentThread(String transactionName, String transactionID);

    boolean endOriginatingTransactionAndRemoveCurrentThread();

    String beginContinuingTransactionAndAddCurrentThread(String globalTransactionID, String transactionName);

    boolean endContinuingTransactionAndRemoveCurrentThread();

    boolean removeCurrentThreadFromTransaction(String txnGUID, Throwable error);

    String beginExternalCall(String endpointID, String destinationName, boolean http);

    void endExternalCall(boolean http, String destinationName);
}
