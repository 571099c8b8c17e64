package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.zeromq.ZMQ;

/**
 * A worker on the proxy's request socket: it takes one agent request at a time from the
 * {@link ResponseForwarder}, has the {@link ProxyAgent} handle it and sends back the reply.
 */
class WorkerConnector implements TaskRunnable {
    private final ZMQ.Context context;
    private final String address;
    private final String name;

    WorkerConnector(ZMQ.Context context, String address, String name) {
        this.context = context;
        this.address = address;
        this.name = name;
    }

    public void run() {
        ZMQ.Socket socket = context.socket(ZMQ.REQ);
        try {
            socket.setIdentity(name.getBytes());
            socket.connect(address);
            socket.send(ZmqProxyServer.getEmptyPayload(), 0); // ready
            while (!Thread.currentThread().isInterrupted()) {
                byte[] client = socket.recv(0);
                socket.recv(0); // delimiter
                byte[] request = socket.recv(0);
                byte[] reply = handle(request);
                socket.send(client, ZMQ.SNDMORE);
                socket.send(ZmqProxyServer.getEmptyPayload(), ZMQ.SNDMORE);
                socket.send(reply, 0);
            }
        } catch (org.zeromq.ZMQException e) {
            ZmqProxyServer.LOGGER.info("worker " + name + " stopped", e);
        } finally {
            socket.close();
        }
    }

    static byte[] handle(byte[] request) {
        PHPAgentProtobufs.RespMessage.Builder reply = PHPAgentProtobufs.RespMessage.newBuilder();
        try {
            PHPAgentProtobufs.ReqMessage message = PHPAgentProtobufs.ReqMessage.parseFrom(request);
            reply.setType(message.getType());
            switch (message.getType()) {
                case BT_INFO:
                    PHPAgentProtobufs.BTInfoResponse response =
                            ZmqProxyServer.agentProxy.processBTInfoRequest(message.getBtInfoRequest());
                    if (response != null) {
                        reply.setBtInfoResponse(response);
                    }
                    break;
                case CONFIG:
                    reply.setConfigResponse(PHPAgentProtobufs.ConfigResponse.parseFrom(
                            ZmqProxyServer.agentProxy.getConfig(message.getConfigRequest())));
                    break;
            }
        } catch (Throwable e) { // an Error too (a handler class that fails to load): the worker must keep answering
            ZmqProxyServer.LOGGER.error("request failed", e);
        }
        return reply.build().toByteArray();
    }
}
