package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import java.util.Map;

/**
 * The correlation values a Play request carried in its cookies, by name.
 */
public class InterceptorOptions extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InterceptorOptions {

    private final Map<String, String> values;

    public InterceptorOptions(Map<String, String> values) {
        this.values = values;
    }

    public String get(String name) {
        return values == null ? null : values.get(name);
    }
}
