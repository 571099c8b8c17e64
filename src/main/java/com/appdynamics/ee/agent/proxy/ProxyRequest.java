package com.appdynamics.ee.agent.proxy;

/**
 * A request received on the proxy's request socket: the identity of the agent that sent it and its bytes.
 */
class ProxyRequest {
    final byte[] clientIdentity;
    final byte[] payload;

    ProxyRequest(byte[] clientIdentity, byte[] payload) {
        this.clientIdentity = clientIdentity;
        this.payload = payload;
    }
}
