package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;

/**
 * The JVM's fatal error log: the process id is on the line that names the pid.
 */
class PrimaryFileSource extends CrashDataSource {

    PrimaryFileSource(File file, AgentLogger logger) {
        super(file, logger);
    }

    protected boolean isPidLine(String line) {
        return line.toLowerCase().contains("pid");
    }
}
