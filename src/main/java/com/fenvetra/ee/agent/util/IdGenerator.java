package com.fenvetra.ee.agent.util;

import java.util.concurrent.atomic.AtomicInteger;

/** Hands out ids, each once. */
public class IdGenerator {

    private final AtomicInteger last = new AtomicInteger();

    public int nextId() {
        return last.incrementAndGet();
    }
}
