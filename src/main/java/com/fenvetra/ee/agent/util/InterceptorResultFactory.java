package com.fenvetra.ee.agent.util;

/**
 * Makes what an interceptor's method begin hands to its method end. The flags of a transaction
 * interceptor go in one byte: 0x1 the request changed, 0x2 the transaction started, 0x4 an id
 * was assigned, 0x8 the exit is to be recorded.
 */
public final class InterceptorResultFactory {

    private InterceptorResultFactory() {
    }

    public static Byte create(boolean idAssigned, boolean recordExit, boolean requestChanged, boolean transactionStarted) {
        int flags = (requestChanged ? 0x1 : 0) | (transactionStarted ? 0x2 : 0) | (idAssigned ? 0x4 : 0) | (recordExit ? 0x8 : 0);
        return Byte.valueOf((byte) flags);
    }

    /** The begin's own result: the ends of these interceptors read the value alone. */
    public static Object create(Object result, boolean flag) {
        return result;
    }

    public static Object wrap(Object result, boolean flag) {
        return result;
    }
}
