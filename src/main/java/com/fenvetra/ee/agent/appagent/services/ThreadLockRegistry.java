package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.logmonitoring.ThreadSnapshot;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThreadLockRegistry {
    @SuppressWarnings("ExtractedCharArrayToConstant")
    private static final String[] encodedStrings = {
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray())
    };
    private Map<Long, ThreadSnapshot> threadStates = new LinkedHashMap<Long, ThreadSnapshot>();

    public ThreadLockRegistry() {
    }

    public void recordThreadState(ThreadSnapshot ts) {
        threadStates.put(Long.valueOf(ts.getThreadInfo().getThreadId()), ts);
    }

    public void clear() {
        threadStates.clear();
    }

    public void dumpLockInfo(PrintWriter writer) {
        boolean testValue = AgentFlags.dumpFlag;
        writer.println();
        writer.println(encodedStrings[4]);
        writer.print(encodedStrings[0]);
        for (Iterator it = threadStates.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            ThreadSnapshot ts = (ThreadSnapshot) entry.getValue();
            writer.println();
            writer.append("").append(ts.getThreadInfo().getThreadName()).append(encodedStrings[3]);
            writer.println();
            String intro = encodedStrings[1];
            if (ts.getThreadInfo().getLockInfo() != null)
                writer.print((new StringBuilder()).append(encodedStrings[2]).append(ts.getThreadInfo().getLockInfo()).toString());
            ThreadSnapshot lockOwnerTs = (ThreadSnapshot) threadStates.get(Long.valueOf(ts.getThreadInfo().getLockOwnerId()));
            writer.print((new StringBuilder()).append(intro).append(" ").append(lockOwnerTs.getThreadInfo().getThreadName()).toString());
            if (testValue)
                break;
        }

        writer.println();
        writer.println();
        int testValue2 = AgentFlags.counter;
        if (testValue2 != 0)
            AgentFlags.dumpFlag =
                    !testValue;
    }

    @SuppressWarnings({"LocalVariableNamingConvention", "MagicCharacter"})
    private static String xorDecode(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            char char0 = chars[i];
            switch (i % 5) {
                default:
                    char0 ^= 0x18;
                    break;

                case 3: // '\003'
                    char0 ^= 0x59;
                    break;

                case 2: // '\002'
                    char0 ^= 0x25;
                    break;

                case 1: // '\001'
                    char0 ^= 0x35;
                    break;

                case 0: // '\0'
                    char0 ^= 0x61;
                    break;
            }
            chars[i] = char0;
        }
        String s = new String(chars);
        return s.intern();
    }
}
