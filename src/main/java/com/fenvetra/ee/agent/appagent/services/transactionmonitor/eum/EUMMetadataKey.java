package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** The metadata a page's EUM data carries about the transaction that served it. */
public enum EUMMetadataKey
{
    CLIENT_REQUEST_GUID,
    BUSINESS_TRANSACTION_ID,
    BUSINESS_TRANSACTION_NAME,
    SERVER_TIME,
    SNAPSHOT_ENABLED,
    ERROR,
    TIMESTAMP
}
