package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;
import java.util.ArrayDeque;

public class ResolvedCallUtil {
    private static final int MAX_POOLED = 1024;
    private static final ArrayDeque<ResolvedCall> pool = new ArrayDeque<ResolvedCall>();

    public static ResolvedCall a(String displayName, CallType callType) {
        return a(displayName, null, null, callType);
    }

    public static ResolvedCall a(String className, String methodName, CallType callType) {
        return a(null, className, methodName, callType);
    }

    public static ResolvedCall a(String displayName, String className, String methodName, CallType callType) {
        ResolvedCall call;
        synchronized (pool) {
            call = pool.poll();
        }
        if (call == null) {
            call = new ResolvedCall();
        }
        call.displayName = displayName;
        call.className = className;
        call.methodName = methodName;
        call.callType = callType;
        call.resolved = false;
        return call;
    }

    /** The call with the qualifier put before its display name. */
    public static ResolvedCall a(String qualifier, String displayName, String className, String methodName, CallType callType) {
        return a(qualifier + displayName, className, methodName, callType);
    }

    public static void resolve(ResolvedCall call) {
        if (call != null) {
            call.resolved = true;
        }
    }

    public static void release(ResolvedCall call) {
        if (call == null || call.resolved) {
            return;
        }
        synchronized (pool) {
            if (pool.size() < MAX_POOLED) {
                pool.push(call);
            }
        }
    }

    public static void reset() {
        synchronized (pool) {
            pool.clear();
        }
    }
}
