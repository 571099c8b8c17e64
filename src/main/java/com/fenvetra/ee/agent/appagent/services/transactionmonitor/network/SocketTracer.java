package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

/** Told of each socket connect and accept; collects the connections seen. */
public interface SocketTracer {

    void onConnect(Object source, String connectId);

    void onAccept(Object source, String connectId);

    SocketInfoCollection getSocketInfoCollection();
}
