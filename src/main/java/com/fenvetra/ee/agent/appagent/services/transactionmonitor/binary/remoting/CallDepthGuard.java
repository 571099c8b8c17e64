package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

/**
 * Per-thread count of the Thrift entry points opened by a correlated request: active while one is
 * open on the thread.
 */
class CallDepthGuard extends ThreadLocal<int[]> {

    CallDepthGuard(Object owner) {
    }

    @Override
    protected int[] initialValue() {
        return new int[1];
    }

    boolean isActive() {
        return get()[0] > 0;
    }

    void decrement() {
        int[] depth = get();
        if (depth[0] > 0) {
            depth[0]--;
        }
    }

    void reset() {
        get()[0] = 1;
    }
}
