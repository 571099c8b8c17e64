package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-thread values an exit call leaves for the end of the call that made it.
 */
class PendingMetricTask extends ThreadLocal<Map<Object, String>> {

    @Override
    protected Map<Object, String> initialValue() {
        return new HashMap<Object, String>();
    }
}
