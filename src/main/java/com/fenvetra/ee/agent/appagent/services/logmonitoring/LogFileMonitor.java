package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * A monitor that writes what it sees to a log file of its own, rolling the file over when it grows
 * past its largest size.
 */
public abstract class LogFileMonitor {

    protected final AgentLogger logger;
    protected final String logFileName;
    protected final long maxFileSize;
    protected final int maxRollCount;

    protected LogFileMonitor(AgentLogger logger, String logFileName, long maxFileSize, int maxRollCount) {
        this.logger = logger;
        this.logFileName = logFileName;
        this.maxFileSize = maxFileSize;
        this.maxRollCount = maxRollCount;
    }

    /** Opens the log file for appending, rolled over first if it is full; null where no file is set. */
    protected PrintWriter openLogWriter() throws IOException {
        if (this.logFileName == null || this.logFileName.length() == 0) {
            return null;
        }
        File file = new File(this.logFileName);
        if (file.length() > this.maxFileSize) {
            roll(file);
        }
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
    }

    private void roll(File file) {
        for (int i = this.maxRollCount - 1; i >= 1; i--) {
            File older = new File(this.logFileName + '.' + i);
            if (older.exists()) {
                older.renameTo(new File(this.logFileName + '.' + (i + 1)));
            }
        }
        if (this.maxRollCount > 0) {
            file.renameTo(new File(this.logFileName + ".1"));
        } else {
            file.delete();
        }
    }
}
