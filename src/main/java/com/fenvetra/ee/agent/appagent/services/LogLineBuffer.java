package com.fenvetra.ee.agent.appagent.services;

import org.apache.log4j.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * The lines tailed from a log file since they were last taken, also written to an output file
 * where one is named.
 */
class LogLineBuffer {

    private static final Logger logger = Logger.getLogger(LogLineBuffer.class.getName());

    private final StringBuilder lines = new StringBuilder();
    private Writer out;

    LogLineBuffer(String outputFileName) {
        if (outputFileName != null && outputFileName.length() > 0) {
            try {
                out = new OutputStreamWriter(new FileOutputStream(outputFileName, true), Charset.defaultCharset());
            } catch (IOException e) {
                logger.warn(outputFileName, e);
            }
        }
    }

    /** Adds a line that does not come from the tailed file. */
    synchronized void addLine(String line) {
        lines.append(line).append('\n');
    }

    /** Adds a line read from the tailed file, and writes it to the output file. */
    synchronized void addFileLine(String line) {
        addLine(line);
        if (out != null) {
            try {
                out.write(line);
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                logger.warn(line, e);
            }
        }
    }

    /** The lines added since the last call. */
    synchronized String getLogData() {
        String data = lines.toString();
        lines.setLength(0);
        return data;
    }

    synchronized void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                logger.warn(e.getMessage(), e);
            }
            out = null;
        }
    }
}
