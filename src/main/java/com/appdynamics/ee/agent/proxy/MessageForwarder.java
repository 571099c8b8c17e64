package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.zeromq.ZMQ;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Takes the messages the agents publish on the proxy's subscriber socket and queues them for the
 * {@link AsyncMessageProcessor}s.
 */
class MessageForwarder implements TaskRunnable {
    private final ZMQ.Socket socket;
    private final ArrayBlockingQueue<byte[]> queue;

    MessageForwarder(ZMQ.Socket socket, ArrayBlockingQueue<byte[]> queue) {
        this.socket = socket;
        this.queue = queue;
    }

    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                byte[] data = socket.recv(0);
                // a topic frame may come first: the message is the last frame
                while (socket.hasReceiveMore()) {
                    data = socket.recv(0);
                }
                if (!queue.offer(data)) {
                    ZmqProxyServer.LOGGER.warn("message queue full, message dropped");
                }
            } catch (org.zeromq.ZMQException e) {
                ZmqProxyServer.LOGGER.info("subscriber socket closed", e);
                return;
            }
        }
    }
}
