package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

/** Something (a received message) that can tell the network connection it arrived over. */
public interface TransactionInfoSource {
    NetworkTransactionInfo createTransactionInfo();
}
