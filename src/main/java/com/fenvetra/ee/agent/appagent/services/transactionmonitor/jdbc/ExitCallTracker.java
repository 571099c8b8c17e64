package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.string.StringUtil;

public class ExitCallTracker {
    private static final ExitCallTracker instance;
    private static final NameValuePair[] defaultProperties;
    private final ThreadLocalHolder<JdbcCallTracker> threadState = new ThreadLocalHolder();
    public static boolean enabled;
    private static final String[] strings;

    public static void markFlag(Object trackedObject, boolean flag) {
        JdbcCallTracker jdbcCallTracker = instance.threadState.get();
        if (null != jdbcCallTracker) {
            jdbcCallTracker.finishCall(trackedObject, flag);
        }
    }

    public static void startCall(Object trackedObject, String className, String methodName) {
        if (enabled) {
            return;
        }
        JdbcCallTracker jdbcCallTracker = instance.threadState.get();
        if (null == jdbcCallTracker) {
            jdbcCallTracker = new JdbcCallTracker();
            instance.threadState.set(jdbcCallTracker);
        }
        jdbcCallTracker.startCall(trackedObject, className, methodName);
    }

    public static void track(Object trackedObject, SnapshotExitCall snapshotExitCall) {
        if (enabled) {
            return;
        }
        JdbcCallTracker jdbcCallTracker = instance.threadState.get();
        if (null == jdbcCallTracker) {
            jdbcCallTracker = new JdbcCallTracker();
            instance.threadState.set(jdbcCallTracker);
        }
        jdbcCallTracker.startWithExitCall(trackedObject, snapshotExitCall);
    }

    public static void endCall(Object trackedObject) {
        JdbcCallTracker jdbcCallTracker = instance.threadState.get();
        if (null != jdbcCallTracker) {
            JdbcCallEntry entry = jdbcCallTracker.getEntry(trackedObject);
            if (entry != null) {
                entry.markTime(Clock.now());
            }
        }
    }

    public static void reportError(Object trackedObject, String className, String methodName, Object exception) {
        JdbcCallTracker jdbcCallTracker = instance.threadState.get();
        if (jdbcCallTracker != null) {
            JdbcCallEntry entry = jdbcCallTracker.getEntry(trackedObject);
            if (null != entry) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(strings[1]).append(entry.getSql()).append("");
                ErrorInfo errorInfo = ErrorClassifier.createErrorInfo(exception, stringBuilder.toString());
                TransactionMonitorService3.getInstance().getErrorReporter().report(errorInfo);
                ExitCallTracker.reportSnapshotCall(className, methodName, entry, (int)(Clock.now() - entry.getStartTime()), errorInfo);
            }
        }
    }

    public static void finishCall(Object trackedObject, String className, String methodName) {
        JdbcCallTracker jdbcCallTracker = instance.threadState.get();
        if (jdbcCallTracker != null) {
            JdbcCallEntry entry = jdbcCallTracker.getEntry(trackedObject);
            if (entry != null) {
                int elapsed = (int)(Clock.now() - entry.getStartTime());
                entry.addIterationTime(elapsed);
                entry.endIteration();
                if (!entry.isReported() && entry.getIterationTime() > TransactionMonitorService3.getInstance().getConfiguration().getResultSetReportThreshold()) {
                    ExitCallTracker.reportSnapshotCall(className, methodName, entry, elapsed, null);
                }
            }
        }
    }

    private static void reportSnapshotCall(String className, String methodName, JdbcCallEntry entry, int timeTaken, ErrorInfo errorInfo) {
        SnapshotCollector snapshotCollector;
        int snapshotFlag = AgentFlags.snapshotFlag;
        TransactionContext2 context = TransactionMonitorService3.getInstance().getCurrentContext();
        if (context != null && context.isCollectingSnapshot() && !context.isSnapshotComplete() && null != (snapshotCollector = context.getSnapshotCollector())) {
            StringBuilder stringBuilder = new StringBuilder();
            SnapshotExitCall snapshotExitCall = new SnapshotExitCall();
            if (errorInfo != null) {
                snapshotExitCall.setErrorCount(1);
                snapshotExitCall.setErrorDetails(errorInfo.getErrorDetails());
            }
            stringBuilder.append(className).append("").append(methodName);
            snapshotExitCall.setCallingMethod(stringBuilder.toString());
            snapshotExitCall.setTimeTakenInMillis(timeTaken);
            String sequencePrefix = context.getSequencePrefix();
            int sequenceCounter = context.getSequenceCounter();
            if (sequencePrefix != null) {
                // reuse the builder for the sequence counter text
                StringUtil.setLength(stringBuilder, 0);
                stringBuilder.append(sequencePrefix).append("").append(sequenceCounter);
                snapshotExitCall.setSnapshotSequenceCounter(stringBuilder.toString());
                if (snapshotFlag != 0) {
                    snapshotExitCall.setSnapshotSequenceCounter(String.valueOf(sequenceCounter));
                }
            } else {
                snapshotExitCall.setSnapshotSequenceCounter(String.valueOf(sequenceCounter));
            }
            snapshotExitCall.setToComponentId(entry.getToComponentId());
            snapshotExitCall.setType(TransactionExitPointType.JDBC);
            snapshotExitCall.setExitPointName(strings[0]);
            snapshotExitCall.setProperties(defaultProperties);
            snapshotExitCall.setDetailString(entry.getSql());
            snapshotExitCall.addResultSetIterationTime(entry.getIterationTime());
            snapshotExitCall.addResultSetRowsCount(entry.getRowCount());
            if (snapshotCollector.addExitCall(snapshotExitCall)) {
                entry.setExitCall(snapshotExitCall);
            }
            if (errorInfo != null) {
                snapshotExitCall.setErrorCount(1);
                snapshotExitCall.setErrorDetails(errorInfo.getErrorDetails().toString());
                if (snapshotFlag == 0) {
                    return;
                }
            }
            entry.setReported(true);
        }
    }

    /** Forgets the calling thread's open result sets (at the end of its transaction). */
    public static void clear() {
        clearThreadState();
    }

    public static void clearThreadState() {
        instance.threadState.set(null);
    }

    public static void resetThreadState() {
        try {
            instance.threadState.release();
        } catch (ReflectionException2 reflectionException) {
        }
    }

    static {
        String[] stringArray = new String[4];
        stringArray[0] = decode(ExitCallTracker.stringToChars(""));
        stringArray[1] = decode(ExitCallTracker.stringToChars(""));
        stringArray[2] = decode(ExitCallTracker.stringToChars(""));
        stringArray[3] = decode(ExitCallTracker.stringToChars(""));
        strings = stringArray;
        instance = new ExitCallTracker();
        defaultProperties = new NameValuePair[]{new NameValuePair(strings[2], strings[3])};
        enabled = false;
    }

    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-character repeating key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char ch = chars[i];
            int position = i % 5;
            char key = switch (position) {
                case 0 -> 'X';
                case 1 -> '#';
                case 2 -> 'p';
                case 3 -> 'Z';
                default -> 'H';
            };
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
