package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.zeromq.ZMQ;

import java.util.ArrayDeque;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Owns the proxy's request (ROUTER) socket. Agents' requests arrive as [agent, "", request]; they
 * wait in the queue until a {@link WorkerConnector} is free and are passed to it as
 * [worker, "", agent, "", request]. A worker announces itself with an empty message and answers
 * with [agent, "", reply], which goes back to the agent as [agent, "", reply].
 */
class ResponseForwarder implements TaskRunnable {
    private final ZMQ.Socket socket;
    private final ArrayBlockingQueue<ProxyRequest> pending;
    private final ArrayDeque<byte[]> idleWorkers = new ArrayDeque<byte[]>();

    ResponseForwarder(ZMQ.Socket socket, ArrayBlockingQueue<ProxyRequest> pending) {
        this.socket = socket;
        this.pending = pending;
    }

    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                byte[] sender = socket.recv(0);
                socket.recv(0); // delimiter
                byte[] first = socket.recv(0);
                if (socket.hasReceiveMore()) {
                    // a worker's reply: first is the agent's identity
                    socket.recv(0);
                    byte[] reply = socket.recv(0);
                    socket.send(first, ZMQ.SNDMORE);
                    socket.send(ZmqProxyServer.getEmptyPayload(), ZMQ.SNDMORE);
                    socket.send(reply, 0);
                    idleWorkers.add(sender);
                } else if (first.length == 0) {
                    idleWorkers.add(sender); // a worker is ready
                } else if (!pending.offer(new ProxyRequest(sender, first))) {
                    ZmqProxyServer.LOGGER.warn("request queue full, request dropped");
                }
                dispatch();
            } catch (org.zeromq.ZMQException e) {
                ZmqProxyServer.LOGGER.info("request socket closed", e);
                return;
            }
        }
    }

    private void dispatch() {
        while (!idleWorkers.isEmpty() && !pending.isEmpty()) {
            ProxyRequest request = pending.poll();
            socket.send(idleWorkers.poll(), ZMQ.SNDMORE);
            socket.send(ZmqProxyServer.getEmptyPayload(), ZMQ.SNDMORE);
            socket.send(request.clientIdentity, ZMQ.SNDMORE);
            socket.send(ZmqProxyServer.getEmptyPayload(), ZMQ.SNDMORE);
            socket.send(request.payload, 0);
        }
    }
}
