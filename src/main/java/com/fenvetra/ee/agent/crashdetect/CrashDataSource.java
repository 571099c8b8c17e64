package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A file a crashed JVM left behind, read to tell which process it belongs to.
 */
public abstract class CrashDataSource {

    /** Lines read at most when looking for the process id. */
    private static final int MAX_LINES = 200;
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    protected final File file;
    protected final AgentLogger logger;
    private String firstLine;

    protected CrashDataSource(File file, AgentLogger logger) {
        this.file = file;
        this.logger = logger;
    }

    /**
     * @return true if the file names the given process id
     */
    public boolean containsPid(long pid) {
        if (numberIn(file.getName(), pid)) {
            return true;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            for (int i = 0; i < MAX_LINES && (line = reader.readLine()) != null; i++) {
                if (firstLine == null && line.trim().length() > 0) {
                    firstLine = line.trim();
                }
                if (isPidLine(line) && numberIn(line, pid)) {
                    return true;
                }
            }
        } catch (IOException e) {
            logger.warn(file + ": " + e, e);
        } finally {
            close(reader);
        }
        return false;
    }

    /**
     * @return whether a line of this kind of file may hold the process id
     */
    protected abstract boolean isPidLine(String line);

    public String getFirstLine() {
        if (firstLine == null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        firstLine = line.trim();
                        break;
                    }
                }
            } catch (IOException e) {
                logger.warn(file + ": " + e, e);
            } finally {
                close(reader);
            }
        }
        return firstLine;
    }

    public long getTimestamp() {
        return file.lastModified();
    }

    private static boolean numberIn(String text, long pid) {
        Matcher m = NUMBER.matcher(text);
        String wanted = Long.toString(pid);
        while (m.find()) {
            if (m.group().equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    public String toString() {
        return file.getPath();
    }
}
