package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The connections a tracer has seen, added from any thread. */
public class SocketInfoCollection {
    private final ConcurrentLinkedQueue<NetworkTransactionInfo> connections = new ConcurrentLinkedQueue<NetworkTransactionInfo>();

    public void add(NetworkTransactionInfo info) {
        connections.add(info);
    }

    public Collection<NetworkTransactionInfo> getConnections() {
        return connections;
    }

    public void clear() {
        connections.clear();
    }
}
