package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.logmonitoring.ThreadDumpSnapshot;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.PrintWriter;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public class ThreadDumpMonitor extends com.fenvetra.ee.agent.appagent.services.logmonitoring.ThreadMonitorBase {

    private ThreadMXBean threadMxBean = ManagementFactory.getThreadMXBean();

    private static String linePrefix;
    private static final String[] STRINGS;

    static {
        String[] table = new String[11];
        table[0] = decode(prepare(""));
        table[1] = decode(prepare(""));
        table[2] = decode(prepare(""));
        table[3] = decode(prepare(""));
        table[4] = decode(prepare(""));
        table[5] = decode(prepare(""));
        table[6] = decode(prepare(""));
        table[7] = decode(prepare(""));
        table[8] = decode(prepare(""));
        table[9] = decode(prepare(""));
        table[10] = decode(prepare(""));
        STRINGS = table;
        linePrefix = decode(prepare(""));
    }

    public ThreadDumpMonitor(AgentLogger logger, String threadDumpPeriodProp, String threadDumpLogFileNameProp, String threadDumpEnabledProp, String threadDumpMaxSizeProp, String threadDumpMaxRollProp) {
        super(logger, threadDumpPeriodProp, threadDumpMaxRollProp, threadDumpEnabledProp, threadDumpMaxSizeProp, threadDumpLogFileNameProp);
    }

    public ThreadDumpMonitor(AgentLogger logger, String threadDumpPeriodProp, String threadDumpLogFileNameProp, String threadDumpEnabledProp, String threadDumpMaxSizeProp, String threadDumpMaxRollProp, boolean enabledDefault) {
        super(logger, threadDumpPeriodProp, threadDumpMaxRollProp, threadDumpEnabledProp, threadDumpMaxSizeProp, threadDumpLogFileNameProp, enabledDefault);
    }

    @Override
    public void dumpThreads() {
        final ThreadInfo[] allThreads = threadMxBean.dumpAllThreads(true, true);
        logThreadDump(new ThreadDumpSnapshot(System.currentTimeMillis(), allThreads));
    }

    @Override
    protected void writeThreads(ThreadInfo[] threadInfos, PrintWriter pw) {
        pw.println();
        pw.println(STRINGS[10]);
        pw.println();
        for (ThreadInfo ti : threadInfos) {
            writeThreadInfo(ti, pw);
            writeLockedSynchronizers(ti.getLockedSynchronizers(), pw);
        }
        pw.println();
    }

    private void writeThreadInfo(ThreadInfo ti, PrintWriter pw) {
        StringBuilder sb = new StringBuilder();
        writeThreadHeader(ti, pw);
        StackTraceElement[] ste = ti.getStackTrace();
        MonitorInfo[] lockedMonitors = ti.getLockedMonitors();
        for (int i = 0; i < ste.length; i++) {
            sb.setLength(0);
            StackTraceElement ele = ste[i];
            sb.append(linePrefix).append(STRINGS[8]).append(ele.toString());
            pw.println(sb.toString());
            for (MonitorInfo mi : lockedMonitors) {
                if (mi.getLockedStackDepth() == i) {
                    sb.setLength(0);
                    sb.append(linePrefix).append(STRINGS[9]).append(mi);
                    pw.println(sb.toString());
                }
            }
        }
        pw.println();
    }

    private void writeThreadHeader(ThreadInfo ti, PrintWriter pw) {
        StringBuilder sb = new StringBuilder("" + ti.getThreadName() + "" + STRINGS[3] + ti.getThreadId() + STRINGS[5]
                + ti.getThreadState());
        if (ti.getLockName() != null) {
            sb.append(STRINGS[4] + ti.getLockName());
        }
        if (ti.isSuspended()) {
            sb.append(STRINGS[0]);
        }
        if (ti.isInNative()) {
            sb.append(STRINGS[1]);
        }
        pw.println(sb.toString());
        if (ti.getLockOwnerName() != null) {
            pw.println(linePrefix + STRINGS[2] + ti.getLockOwnerName() + STRINGS[3] + ti.getLockOwnerId());
        }
    }

    private void writeLockedSynchronizers(LockInfo[] lis, PrintWriter pw) {
        StringBuilder sb = new StringBuilder();
        sb.append(linePrefix).append(STRINGS[6]).append(lis.length);
        pw.println(sb.toString());
        for (LockInfo li : lis) {
            sb.setLength(0);
            sb.append(linePrefix).append(STRINGS[7]).append(li);
            pw.println(sb.toString());
        }
        pw.println();
    }

    // single-character masked strings get an extra XOR before decoding
    private static char[] prepare(String masked) {
        char[] chars = masked.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
