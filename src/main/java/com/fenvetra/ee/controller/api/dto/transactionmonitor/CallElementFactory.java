package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import java.util.ArrayDeque;

public class CallElementFactory {
    private static final int MAX_CACHED = 4096;
    private static final ArrayDeque<CallElement> cache = new ArrayDeque<CallElement>();

    public static CallElement create() {
        CallElement element;
        synchronized (cache) {
            element = cache.poll();
        }
        return element != null ? element : new CallElement();
    }

    public static void release(CallElement element) {
        if (element == null) {
            return;
        }
        synchronized (cache) {
            if (cache.size() < MAX_CACHED) {
                cache.push(new CallElement());
            }
        }
    }

    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
