package com.fenvetra.ee.agent.crashdetect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Watches a process the collector restarted: drains its output so it never blocks, and logs its exit.
 */
class ProcessMonitorThread extends Thread {

    private final CrashReportCollector collector;
    private final Process process;

    ProcessMonitorThread(CrashReportCollector collector, ThreadGroup group, String name, Process process) {
        super(group, name);
        this.collector = collector;
        this.process = process;
    }

    public void run() {
        try {
            InputStream out = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (out.read(buffer) >= 0) {
                // the output is not kept
            }
            int exit = process.waitFor();
            collector.logger.info(getName() + " exit " + exit);
        } catch (IOException e) {
            collector.logger.warn(getName() + ": " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
