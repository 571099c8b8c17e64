package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

/** A transaction context that knows the network connection its request came over. */
public interface ExitPointProvider {
    NetworkTransactionInfo getNetworkInfo();
}
