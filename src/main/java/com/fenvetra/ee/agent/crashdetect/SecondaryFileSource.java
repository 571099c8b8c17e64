package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;

/**
 * A file found by the crash-file name patterns: any line may name the process id.
 */
class SecondaryFileSource extends CrashDataSource {

    SecondaryFileSource(File file, AgentLogger logger) {
        super(file, logger);
    }

    protected boolean isPidLine(String line) {
        return true;
    }
}
