package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.Collection;

public class StackTraceLogger {
    private static final Logger logger;
    public static final String sourceName;
    public static final String categoryName;
    public static final String markerName;
    public static final int maxErrorCount = 20;
    public static final int resetIntervalMillis = 60000;
    private static volatile int errorCount;
    private static volatile boolean disabled;
    private static ScheduledTask scheduledTask;
    private static final String[] decodedStrings;

    public static void logThreadStacks() {
        boolean breakLoops = AgentFlags.breakLoops;
        if (disabled) {
            return;
        }
        StackTraceLogger.checkErrorThreshold();
        Instrumentation instrumentation = TransactionMonitorService3.getInstance().getAgentRuntime().getInstrumentation();
        StackTraceElement[] stackTrace = com.fenvetra.ee.agent.util.ThreadUtils.getStackTrace(new StackTraceSource());
        Collection<com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallFrame> collection = BTChannelEventNotifier.collectCallFrames(instrumentation, stackTrace);
        logger.info(decodedStrings[0]);
        logger.info(decodedStrings[4] + com.fenvetra.ee.agent.util.ThreadUtils.describeThread(Thread.currentThread()) + decodedStrings[3] + com.fenvetra.ee.agent.util.ThreadUtils.describeStack(stackTrace) + decodedStrings[2]);
        int index = 0;
        for (com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallFrame callFrame : collection) {
            if (callFrame.getCallType() != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(index++).append("").append("\t").append(com.fenvetra.ee.util.EnumUtil.describe(callFrame.getCallType(), callFrame.getCallType())).append("\t").append(callFrame.getClassName()).append("\t").append("\t").append(callFrame.getMethodName());
                logger.info(stringBuilder.toString());
            }
            if (!breakLoops) continue;
            break;
        }
        logger.info(decodedStrings[1] + com.fenvetra.ee.agent.util.ThreadUtils.describeThread(Thread.currentThread()));
        logger.info(decodedStrings[5]);
    }

    private static void checkErrorThreshold() {
        ++errorCount;
        if (errorCount > 20) {
            disabled = true;
            errorCount = 0;
        }
    }

    public static void disable() {
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
            disabled = true;
        }
    }

    static boolean setDisabled(boolean value) {
        disabled = value;
        return value;
    }

    // Inputs shorter than two characters get their first character masked before decoding.
    private static char[] xorChars(String source) {
        char[] buf = source.toCharArray();
        if (buf.length == 1) {
            buf[0] = (char)(buf[0] ^ 69);
        }
        return buf;
    }

    // XOR-decodes the characters with a five-value repeating key.
    private static String decodeString(char[] buf) {
        char[] chars = buf;
        int length = buf.length;
        int i = 0;
        while (i < length) {
            char[] target = chars;
            int position = i;
            target[position] = (char)(target[position] ^ (i % 5 == 2 ? 90 : (i % 5 == 1 ? 45 : (i % 5 == 3 ? 6 : (i % 5 == 0 ? 91 : 69)))));
            ++i;
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[6];
        sourceName = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        markerName = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        categoryName = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        strings[0] = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        strings[1] = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        strings[2] = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        strings[3] = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        strings[4] = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        strings[5] = StackTraceLogger.decodeString(StackTraceLogger.xorChars(""));
        decodedStrings = strings;
        logger = Logger.getLogger(StackTraceLogger.decodeString(StackTraceLogger.xorChars("")));
        scheduledTask = ConfigurationManager.getScheduler().scheduleAtFixedRate(new PeriodicResetTask(), 60000L, 60000L, AgentTimeUnit.MILLISECONDS);
    }
}
