package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;

import java.util.ArrayList;
import java.util.List;

/** A named set of interceptor bindings that are installed together in one instrumentation session. */
class InterceptorGroup {
    private final Object owner;
    private final String name;
    private final List<InterceptorBinding> bindings;

    InterceptorGroup(Object owner, String name, List<InterceptorBinding> bindings) {
        this.owner = owner;
        this.name = name;
        this.bindings = bindings != null ? bindings : new ArrayList<InterceptorBinding>();
    }

    static List<InterceptorBinding> getBindings(InterceptorGroup group) {
        return group.bindings;
    }

    static String getName(InterceptorGroup group) {
        return group.name;
    }

    @Override
    public String toString() {
        return name + " " + owner.getClass().getSimpleName();
    }
}
