package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;

/**
 * A file in the crash directory: any line may name the process id.
 */
class TertiaryFileSource extends CrashDataSource {

    TertiaryFileSource(File file, AgentLogger logger) {
        super(file, logger);
    }

    protected boolean isPidLine(String line) {
        return true;
    }
}
