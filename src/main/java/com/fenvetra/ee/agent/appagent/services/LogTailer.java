package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.controller.api.dto.transientoperations.TailLogsOnNodeResult;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class LogTailer implements TaskRunnable {

    private static final Logger logger = Logger.getLogger(LogTailer.class.getName());
    private final TaskScheduler scheduler;
    private volatile ScheduledTask scheduledTask;
    private volatile String pendingError;
    private String logFileName;
    private int offset = 0;
    private LogLineBuffer logBuffer;
    private static final String[] STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };

    public LogTailer(String logFileName, String outputFileName, TaskScheduler scheduler) {
        this.logFileName = logFileName;
        logBuffer = new LogLineBuffer(outputFileName);
        this.scheduler = scheduler;
        scheduledTask = this.scheduler.schedule(this, 5L, 5L, AgentTimeUnit.SECONDS);
    }

    public void appendLine(String line) {
        logBuffer.addLine(line);
    }

    public TailLogsOnNodeResult toResult() {
        TailLogsOnNodeResult tailLogsOnNodeResult = new TailLogsOnNodeResult();
        tailLogsOnNodeResult.setLogFileName(logFileName);
        tailLogsOnNodeResult.setLogData(logBuffer.getLogData());
        String err = this.pendingError;
        if (!StringUtil.isEmpty(err)) {
            tailLogsOnNodeResult.setErrorMessage(err);
        }
        pendingError = null;

        return tailLogsOnNodeResult;
    }

    @Override
    public void run() {
        RandomAccessFile r = null;
        try {
            r = new RandomAccessFile(logFileName, "");

            int l = (int) r.length() - offset;
            if (l <= 0) {
                return;
            }
            byte[] buff = new byte[l];
            r.seek(offset);

            int bytesRead = r.read(buff, 0, l);
            if (bytesRead <= 0) {
                return;
            }
            int lineStartPos = 0;
            while (lineStartPos < bytesRead) {
                int nextNewlinePos = lineStartPos;
                while (nextNewlinePos < bytesRead && buff[nextNewlinePos] != '\n') {
                    nextNewlinePos++;
                }
                // an unterminated last line is left for the next run
                if (nextNewlinePos == bytesRead) {
                    return;
                }
                String line = new String(buff, lineStartPos, nextNewlinePos - lineStartPos, Charset.defaultCharset().name());
                logBuffer.addFileLine(line);
                offset += nextNewlinePos - lineStartPos + 1;
                lineStartPos = nextNewlinePos + 1;

            }

        } catch (Exception e) {
            final String errorMsg = STRINGS[3] + e.getMessage() + STRINGS[2] + " " + logFileName;
            logger.warn(errorMsg, e);
            pendingError = errorMsg;
        } finally {
            try {
                if (r != null) {
                    r.close();
                }
            } catch (IOException e) {
                final String errorMsg = STRINGS[3] + e.getMessage() + STRINGS[0] + STRINGS[1];
                logger.warn(errorMsg, e);
                pendingError = errorMsg;
            }
        }
    }

    public void cancel() {
        scheduledTask.cancel(true);
        logBuffer.close();
    }

    // XOR-decodes a masked string with a repeating five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
