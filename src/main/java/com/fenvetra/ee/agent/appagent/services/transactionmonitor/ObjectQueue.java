package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ObjectQueue<T> {

    protected final ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<T>();

    public boolean offer(T item) {
        return items.offer(item);
    }

    public T poll() {
        return items.poll();
    }

}
