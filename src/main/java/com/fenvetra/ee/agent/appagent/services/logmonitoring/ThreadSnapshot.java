package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.lang.management.ThreadInfo;

/**
 * One thread's state as seen in a thread dump.
 */
public class ThreadSnapshot {

    private final ThreadInfo threadInfo;

    public ThreadSnapshot(ThreadInfo threadInfo) {
        this.threadInfo = threadInfo;
    }

    public ThreadInfo getThreadInfo() {
        return this.threadInfo;
    }
}
