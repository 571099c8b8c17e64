package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;

public class CallChainBuilder {

    public static Object build(List value) {
        return null;
    }

    public static Object describe(List<CallChainElement> value) {
        return null;
    }

    public static Object format(List<CallChainElement> value) {
        return null;
    }

}
