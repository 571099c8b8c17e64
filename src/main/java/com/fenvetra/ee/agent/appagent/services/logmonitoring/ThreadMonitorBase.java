package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ThreadInfo;
import java.util.Date;

/**
 * A log file monitor that dumps the JVM's threads into its file; the system properties named at
 * construction set its period, file, largest size, roll count and whether it is on.
 */
public abstract class ThreadMonitorBase extends LogFileMonitor {

    private static final long DEFAULT_PERIOD_MS = 60000L;
    private static final long DEFAULT_MAX_SIZE = 10L * 1024 * 1024;
    private static final int DEFAULT_MAX_ROLL = 5;

    protected final long periodMs;
    protected final boolean enabled;

    protected ThreadMonitorBase(AgentLogger logger, String periodProp, String maxRollProp, String enabledProp,
                                String maxSizeProp, String logFileNameProp) {
        this(logger, periodProp, maxRollProp, enabledProp, maxSizeProp, logFileNameProp, false);
    }

    protected ThreadMonitorBase(AgentLogger logger, String periodProp, String maxRollProp, String enabledProp,
                                String maxSizeProp, String logFileNameProp, boolean enabledDefault) {
        super(logger, System.getProperty(logFileNameProp), Long.getLong(maxSizeProp, DEFAULT_MAX_SIZE),
                Integer.getInteger(maxRollProp, DEFAULT_MAX_ROLL));
        this.periodMs = Long.getLong(periodProp, DEFAULT_PERIOD_MS);
        String on = System.getProperty(enabledProp);
        this.enabled = on == null ? enabledDefault : Boolean.parseBoolean(on);
    }

    public abstract void dumpThreads();

    protected abstract void writeThreads(ThreadInfo[] threadInfos, PrintWriter pw);

    protected void logThreadDump(ThreadDumpSnapshot snapshot) {
        if (!this.enabled) {
            return;
        }
        try {
            PrintWriter pw = openLogWriter();
            if (pw == null) {
                return;
            }
            try {
                pw.println(new Date(snapshot.getTimestamp()));
                writeThreads(snapshot.getThreadInfos(), pw);
            } finally {
                pw.close();
            }
        } catch (IOException e) {
            this.logger.warn("thread dump not written to " + this.logFileName, e);
        }
    }
}
