package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;

/** The call chain of a transaction as text: each hop's name, exit point type and logical name, in order. */
public class CallChainBuilder {

    public static Object build(List value) {
        return format(value);
    }

    public static Object describe(List<CallChainElement> value) {
        return format(value);
    }

    public static Object format(List<CallChainElement> value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : value) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            if (o instanceof CallChainElement) {
                CallChainElement e = (CallChainElement) o;
                sb.append(e.getName()).append('[').append(e.getExitPointType()).append(']');
                if (e.getLogicalName() != null) {
                    sb.append(e.getLogicalName());
                }
            } else {
                sb.append(o);
            }
        }
        return sb.toString();
    }

}
