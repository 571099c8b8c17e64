package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import java.util.Set;

/**
 * What an expiry pass over the monitor operations found: the delay until the next one ends (0 if none remain)
 * and the names of the objects whose operations ended.
 */
class ExpiryResult {

    private final long delayMillis;
    private final Set<String> ids;

    ExpiryResult(long delayMillis, Set<String> ids) {
        this.delayMillis = delayMillis;
        this.ids = ids;
    }

    long getDelayMillis() {
        return delayMillis;
    }

    Set<String> getIds() {
        return ids;
    }
}
