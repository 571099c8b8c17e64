package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.lang.management.ThreadInfo;

/**
 * The JVM's threads as dumped at one time.
 */
public class ThreadDumpSnapshot {

    private final long timestamp;
    private final ThreadInfo[] threadInfos;

    public ThreadDumpSnapshot(long timestamp, ThreadInfo[] threadInfos) {
        this.timestamp = timestamp;
        this.threadInfos = threadInfos;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ThreadInfo[] getThreadInfos() {
        return this.threadInfos;
    }
}
