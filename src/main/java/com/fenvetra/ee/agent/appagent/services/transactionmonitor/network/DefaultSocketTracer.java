package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

/** The tracer in place while network monitoring is off: it records nothing, so its collection stays empty. */
public class DefaultSocketTracer implements SocketTracer {
    private final SocketInfoCollection empty = new SocketInfoCollection();

    public void onConnect(Object source, String connectId) {
    }

    public void onAccept(Object source, String connectId) {
    }

    public SocketInfoCollection getSocketInfoCollection() {
        return empty;
    }
}
