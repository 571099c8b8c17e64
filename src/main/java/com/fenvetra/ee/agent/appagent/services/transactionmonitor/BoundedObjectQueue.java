package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.LoggerAdapter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue holding at most its capacity; an item offered while it is full is handed to the sink
 * on the offering thread.
 */
public class BoundedObjectQueue<T> extends ObjectQueue<T> {
    private final int capacity;
    private final LoggerAdapter loggerAdapter;
    private final TransactionDataSink sink;
    private final AtomicInteger size = new AtomicInteger();

    public BoundedObjectQueue(int capacity, LoggerAdapter loggerAdapter, TransactionDataSink sink) {
        this.capacity = capacity;
        this.loggerAdapter = loggerAdapter;
        this.sink = sink;
    }

    @Override
    public boolean offer(T item) {
        if (size.incrementAndGet() > capacity) {
            size.decrementAndGet();
            sink.submit(item, Thread.currentThread().getName());
            return false;
        }
        return super.offer(item);
    }

    @Override
    public T poll() {
        T item = super.poll();
        if (item != null) {
            size.decrementAndGet();
        }
        return item;
    }

}
