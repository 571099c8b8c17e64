package com.fenvetra.ee.util.memory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Appends the results of memory calculations to a file in the agent's logs directory.
 */
public class MemoryLogWriter {

    private static final String FILE_NAME = "memory-calculations.log";

    private final AgentLogger logger;
    private final File file;

    public MemoryLogWriter(AgentLogger logger, String logsDir) {
        this.logger = logger;
        this.file = new File(logsDir, FILE_NAME);
    }

    synchronized void write(String line) {
        try (Writer out = new FileWriter(file, true)) {
            out.write(line);
            out.write(System.lineSeparator());
        } catch (IOException e) {
            logger.warn(file + ": " + e);
        }
    }
}
