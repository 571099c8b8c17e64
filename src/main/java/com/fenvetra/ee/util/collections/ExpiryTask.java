package com.fenvetra.ee.util.collections;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.Set;

class ExpiryTask
implements TaskRunnable {
    final ExpiringMap cache;

    ExpiryTask(ExpiringMap cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        boolean stopFlag = AgentFlags.stopFlag;
        Set keySet = this.cache.entries.keySet();
        long now = System.currentTimeMillis();
        for (TimestampedKey key : (Set<TimestampedKey>) keySet) {
            if (now - key.timestamp > this.cache.expirationMillis) {
                this.cache.delete(key.key);
            }
            if (!stopFlag) continue;
            break;
        }
    }
}
